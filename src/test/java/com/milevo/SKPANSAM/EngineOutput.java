package com.milevo.SKPANSAM;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;

/** The stand-in engine (stubs/game.c), loaded as MainActivity loads it, and the lines it prints during a test. */
public class EngineOutput extends ExternalResource {
	static {
		System.loadLibrary("game");
	}

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Override
	protected void before() {
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@Override
	protected void after() {
		System.setOut(out);
		out.print(printed);
	}

	public List<String> lines() {
		return Arrays.asList(printed.toString().split("\n"));
	}
}
