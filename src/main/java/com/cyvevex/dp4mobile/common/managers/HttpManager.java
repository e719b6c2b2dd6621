/*
 * Abstract transport whose static instance must be stored by a subclass before getInstance is
 * called. execute is the entry point: it sends a template through the subclass's send, copies the
 * whole answer into memory and always calls close.
 */
package com.cyvevex.dp4mobile.common.managers;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import unnamed.MessageTemplate;
import unnamed.StepException;
import unnamed.TransportResponse;

/**
 * Sends the app's HTTP requests (message templates) through the installed transport.
 */
public abstract class HttpManager {
	/**
	 * Singleton: the installed transport.
	 */
	protected static HttpManager instance;

	/**
	 * Sends the request of the template.
	 *
	 * @param template the request
	 * @return the status and the stream of the answer
	 * @throws IOException on a connection failure or an HTTP error status
	 */
	protected abstract TransportResponse send(MessageTemplate template) throws IOException;

	/**
	 * Releases the last request's connection.
	 *
	 * @throws StepException when it can't be released
	 */
	protected abstract void close() throws StepException;

	public static HttpManager getInstance() {
		if (instance == null) {
			// Any request made before a transport is installed fails here.
			throw new IllegalStateException("HttpManager not initialized");
		}
		return instance;
	}

	/**
	 * Sends the template, reads the whole answer and closes the connection.
	 *
	 * @param template the request
	 * @return the status and the answer, read into memory
	 * @throws StepException when the request fails or the server answers an error
	 */
	public static TransportResponse execute(MessageTemplate template) throws StepException {
		final HttpManager manager = getInstance();
		try {
			final TransportResponse response = manager.send(template);
			// The answer text is re-encoded as UTF-8 into an in-memory stream, so the caller can
			// still read it after close has released the connection. The status is kept as is.
			return new TransportResponse(response.getStatus(), new ByteArrayInputStream(response.getText().getBytes("UTF-8")));
		} catch (IOException e) {
			throw new StepException("Unable to send the HTTP request. " + template.getUrl(), e);
		} finally {
			// Runs in finally, so the connection is released whether send succeeds or throws.
			manager.close();
		}
	}
}
