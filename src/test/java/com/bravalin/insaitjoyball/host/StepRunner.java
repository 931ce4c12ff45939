/*
 * Runs a scripted session against the app: the step file is read line by line, and the first word
 * of each line picks an AppHost action. Blank lines and lines starting with # are skipped. The
 * host is launched before any step runs. The screen description is printed once after launch and
 * again after every step. Output goes to standard out, or is appended to the file named by
 * -Drun.out when that is set.
 */
package com.bravalin.insaitjoyball.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (./run.sh STEPS_FILE): boots BaseApp and the launcher under Robolectric and plays the
 * steps in the file given by -Dsteps, printing the screen after each step. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepRunner {
    /** "{code:ACCOUNT}" stands for the verification code the server stand-in last sent to ACCOUNT. */
    private static String codes(String text) {
        Matcher m = Pattern.compile("\\{code:([^}]+)}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, String.valueOf(AppHost.server().lastCode(m.group(1))));
        // appendTail copies the text after the last match, so text without any placeholder comes
        // back unchanged.
        return m.appendTail(sb).toString();
    }

    @Test
    public void run() throws Exception {
        // Without -Dsteps the path is null and Paths.get throws before the app starts.
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("steps")), StandardCharsets.UTF_8);
        String outFile = System.getProperty("run.out");
        // Append mode with autoflush lets several runs collect in one file, and each step's output
        // is written as soon as it is printed.
        PrintStream out = outFile == null ? System.out : new PrintStream(new FileOutputStream(outFile, true), true, "UTF-8");
        AppHost host = new AppHost();
        host.launch();
        out.println("== start\n" + host.describe());
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The split keeps at most three parts, so "type field hello world" gives the text
            // "hello world" with its space intact.
            String[] p = line.split("\\s+", 3);
            switch (p[0]) {
                // substring(6) skips "click " and keeps the whole rest, so a label with spaces,
                // such as "click Sign in", is passed as one name.
                case "click": host.click(line.substring(6).trim()); break;
                case "type": host.type(p[1], p.length > 2 ? codes(p[2]) : ""); break;
                case "back": host.back(); break;
                case "web": host.web(p[1]); break;
                case "wait": host.waitSeconds(Double.parseDouble(p[1])); break;
                case "show": break;
                case "shot": host.shot(Paths.get(System.getProperty("run.cwd", ".")).resolve(p[1]).toString()); break;
                case "restart": host.restart(); break;
                // substring(5) drops "ball " (or "shin " below), and every remaining word becomes
                // a separate argument.
                case "ball": host.ball(line.substring(5).trim().split("\\s+")); break;
                case "clock": host.clock(p[1]); break;
                case "shin": host.shin(line.substring(5).trim().split("\\s+")); break;
                case "taps": host.taps(Integer.parseInt(p[1]), p[2]); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            // Printed after every step, so "show" does nothing but print the screen.
            out.println("== " + line + "\n" + host.describe());
        }
    }
}
