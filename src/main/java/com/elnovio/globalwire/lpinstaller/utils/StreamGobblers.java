/*
 * Runs an external command, feeds its error and standard output streams line by line into one
 * shared BufferedWriter, and reports the exit status or hands back a thread that finishes the
 * work. The string-command path blocks until the process and both reader threads end. The
 * array-command path returns at once with a handler thread. Callers must join that thread before
 * they flush or read the writer. Lines from the two streams are merged in arrival order, each
 * ending in CRLF.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

class StreamGobblers {

    private static String execCmdLine(String procCmd) throws IOException {
        return execCmdLine(procCmd, null);
    }

    /**
     * Returns the merged output text and drops the exit status. A null workingDir starts the
     * process in this JVM's current directory.
     */
    private static String execCmdLine(String procCmd, String workingDir) throws IOException {
        StringWriter out = new StringWriter();
        BufferedWriter writer = new BufferedWriter(out);
        try {
            execCmdLine(procCmd, workingDir, writer);
        } finally {
            // The flush moves whatever the BufferedWriter still holds into the StringWriter;
            // without it, the last lines could be missing from the returned string.
            writer.flush();
            writer.close();
        }
        return out.toString();
    }

    /**
     * Returns the exit status and appends the merged text to the caller's buffer. If starting or
     * closing the process throws, nothing is appended.
     */
    public static int execCmdLine(String procCmd, String workingDir, StringBuffer output) throws IOException {
        StringWriter out = new StringWriter();
        BufferedWriter writer = new BufferedWriter(out);
        int retval;
        try {
            retval = execCmdLine(procCmd, workingDir, writer);
            // Output is appended only if the command ran without throwing, once the writer has
            // handed on what it buffered.
            writer.flush();
            output.append(out.toString());
        } finally {
            writer.flush();
            writer.close();
        }
        return retval;
    }

    /**
     * Runtime.exec(String) splits procCmd into arguments at whitespace.
     */
    private static int execCmdLine(String procCmd, String workingDir, BufferedWriter output) throws IOException {
        Process process;
        if (workingDir != null) {
            File f = new File(workingDir);
            process = Runtime.getRuntime().exec(procCmd, null, f);
        } else {
            process = Runtime.getRuntime().exec(procCmd);
        }
        // Both readers write to the same writer, so error lines and output lines are interleaved
        // rather than kept apart.
        StreamGobbler errorGobbler = new BufferedWriterStreamGobbler(process.getErrorStream(), output);
        StreamGobbler outputGobbler = new BufferedWriterStreamGobbler(process.getInputStream(), output);
        // The readers are started before waitFor so that the process never blocks on a full pipe,
        // which would keep waitFor from returning.
        errorGobbler.start();
        outputGobbler.start();

        int status;
        try {
            status = process.waitFor();
            // Joining after waitFor ensures every line has reached the writer before the status is
            // returned.
            errorGobbler.join();
            outputGobbler.join();
        } catch (InterruptedException e) {
            // An interrupt gives a status of -1, kills the process and keeps the interrupt flag.
            // The readers may still be writing at that point.
            status = -1;
            process.destroy();
            Thread.currentThread().interrupt();
        } finally {
            process.getInputStream().close();
            process.getErrorStream().close();
            process.getOutputStream().close();
        }
        return status;
    }

    /**
     * The array form passes arguments unsplit. It waits on the handler thread, so all output is
     * written before the finally block flushes.
     */
    private static String execCmdLine(String[] procCmd) throws IOException {
        StringWriter out = new StringWriter();
        BufferedWriter writer = new BufferedWriter(out);
        try {
            Thread t = execCmdLine(procCmd, null, writer);
            try {
                t.join();
            } catch (InterruptedException e) {
                // keep the interrupt flag for the caller
                Thread.currentThread().interrupt();
            }
        } finally {
            writer.flush();
            writer.close();
        }
        return out.toString();
    }

    /**
     * Returns right after starting the process, the two readers and the handler. The readers may
     * still be writing into output until the returned thread ends.
     */
    public static Thread execCmdLine(String[] procCmd, String workingDir, BufferedWriter output) throws IOException {
        Process process;
        if (workingDir != null) {
            File f = new File(workingDir);
            process = Runtime.getRuntime().exec(procCmd, null, f);
        } else {
            process = Runtime.getRuntime().exec(procCmd);
        }
        StreamGobbler errorGobbler = new BufferedWriterStreamGobbler(process.getErrorStream(), output);
        StreamGobbler outputGobbler = new BufferedWriterStreamGobbler(process.getInputStream(), output);
        errorGobbler.start();
        outputGobbler.start();
        Thread t = new ThreadToHandleProcess(process, errorGobbler, outputGobbler);
        t.start();
        return t;
    }

    /**
     * Waits for the process to exit and for both readers to finish, then closes the three process
     * streams. The exit status is not kept.
     */
    private static class ThreadToHandleProcess extends Thread {

        private final Process _process;
        private final StreamGobbler _errorGobbler;
        private final StreamGobbler _outputGobbler;

        public ThreadToHandleProcess(final Process process, final StreamGobbler errorGobbler, final StreamGobbler outputGobbler) {
            super("RuntimeExec Process Handler");
            _process = process;
            _errorGobbler = errorGobbler;
            _outputGobbler = outputGobbler;
        }

        @Override
        public void run() {
            // No Runnable was passed to the Thread constructor, so super.run() does nothing.
            super.run();
            try {
                _process.waitFor();
                _errorGobbler.join();
                _outputGobbler.join();
            } catch (InterruptedException e) {
                // On interrupt the process is killed and the streams are still closed in the
                // finally block.
                _process.destroy();
            } finally {
                try {
                    _process.getInputStream().close();
                    _process.getErrorStream().close();
                    _process.getOutputStream().flush();
                    // An IOException from any close is swallowed, so run always ends without
                    // throwing.
                    _process.getOutputStream().close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
    }

    /**
     * Forwards every line that StreamGobbler passes to handleLine into the shared writer.
     */
    private static class BufferedWriterStreamGobbler extends StreamGobbler {
        private BufferedWriter _output;

        public BufferedWriterStreamGobbler(InputStream is, BufferedWriter output) {
            super(is);
            _output = output;
        }

        @Override
        protected void handleLine(String line) {
            super.handleLine(line);
            try {
                // CRLF is written on every platform, in the same write as the line so that lines
                // from the other stream cannot come between them.
                _output.write(line + "\r\n");
            } catch (IOException ioe) {
                // A failed write is printed and not passed on to the reader thread's caller.
                ioe.printStackTrace();
            }
        }
    }

}
