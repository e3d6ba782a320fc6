package com.rest.core;

import com.rest.core.observers.IObserver;

import org.slf4j.LoggerFactory;

/**
 * Observer that writes every message it gets to the log at info level
 */
public class Logger implements IObserver {

	private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(Logger.class.getName());

	@Override
	public void update(String message) {
		LOGGER.info(message);
	}
}
