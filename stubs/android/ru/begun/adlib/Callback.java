// Stand-in for the Begun ad library: the listener that AdView calls.
package ru.begun.adlib;

public interface Callback {
	void init();

	void callback(String command, String message);
}
