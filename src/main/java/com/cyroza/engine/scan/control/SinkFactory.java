package com.cyroza.engine.scan.control;

/** Gives each batch scan the sink of its results. */
public interface SinkFactory {
    ResultSink createSink();
}
