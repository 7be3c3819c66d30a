package com.cs.csgamesdk.http.parserinterface;

/**
 * Turns a reply body into the object a request asked for.
 */
public interface BaseParser<T> {

    T parse(String response) throws Exception;
}
