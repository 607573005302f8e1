// Stand-in for the Begun ad library: one parameter of an API call.
package ru.begun.adlib;

public class RequestParam {
	public String name;
	public String value;

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
