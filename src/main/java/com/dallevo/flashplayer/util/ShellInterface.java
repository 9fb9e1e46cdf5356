package com.dallevo.flashplayer.util;

import android.os.Handler;

import com.meenyo.log.L;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;

public class ShellInterface {
	/**
	 * Runs the commands one after another in one shell (su when asRoot) and waits for it; the
	 * handler, when given, gets a message whose what is the shell's exit code.
	 */
	public static void doExec(String[] commands, boolean asRoot, Handler handler)
			throws IOException, InterruptedException {
		Process process = new ProcessBuilder(asRoot ? "su" : "sh").redirectErrorStream(true).start();
		try (OutputStream os = process.getOutputStream()) {
			for (String command : commands) {
				os.write((command + "\n").getBytes());
			}
			os.write("exit\n".getBytes());
		}
		L.v("shell: " + IOUtils.toString(process.getInputStream(), "UTF-8"));
		int exitCode = process.waitFor();
		if (handler != null) handler.sendEmptyMessage(exitCode);
	}
}
