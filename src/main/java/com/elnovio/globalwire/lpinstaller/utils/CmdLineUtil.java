package com.elnovio.globalwire.lpinstaller.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 *  This class provides an API for executing processes and obtaining the results
 */
public class CmdLineUtil
{

	/**
	 * This function launches a process in the default working directory and returns
	 * the concatenated processes streams combined  
	 * @param procCmd String to execute
	 * @return String containing the concatenated error and output streams
	 * @throws IOException If the process can not be executed
	 */
	public static String execCmdLine(String procCmd) throws IOException
	{
		// A null working directory starts the process in the current directory of this JVM.
		return execCmdLine(procCmd, null);
	}

	/**
	 * This function launches a process in a particular directory and returns
	 * the concatenated processes streams combined  
	 * @param procCmd String to execute
	 * @param workingDir directory to launch process from
	 * @return String containing the concatenated error and output streams
	 * @throws IOException If the process can not be executed
	 */
	public static String execCmdLine(String procCmd, String workingDir) throws IOException
	{
		// Both streams are appended to this one buffer by separate threads, so stderr and stdout
		// text may interleave in any order. The exit status is dropped here.
		final StringBuffer buf = new StringBuffer();
		execCmdLine(procCmd, workingDir, buf);
		return buf.toString();
	}

	/**
	 * This function launches a process in working directory and then executes the given 
	 * command in that directory, accruing the output in the StringBuffer. The return value
	 * is the process exit status.
	 * @param procCmd String to execute, space separated
	 * @param output StringBuffer to accrue the output lines
	 * @return Process exit status
	 * @throws IOException if an IO error occurs
	 */
	public static int execCmdLine(String procCmd, String workingDir, StringBuffer output) throws IOException
	{
		return execCmdLine(procCmd, workingDir, output, null);
	}

	/**
	 * This function launches a process in working directory and then executes the given 
	 * command in that directory, accruing the output in the StringBuffer. The return value
	 * is the process exit status.
	 * @param procCmd String to execute, space separated
	 * @param workingDir Working directory to launch the process from
	 * @param envp Environment variables to supply to the process
	 * @param output StringBuffer to accrue the output lines
	 * @return Process exit status
	 * @throws IOException if an IO error occurs
	 */
	public static int execCmdLine(String procCmd, String workingDir, StringBuffer output, String[] envp) throws IOException
	{
		Process process = null;
		//If the user passed in a working directory then launch the process in
		//that working directory
		if (workingDir != null)
		{
			File f = new File(workingDir);
			// Runtime.exec(String) splits the command on whitespace, so an argument containing
			// spaces cannot be passed this way; the String[] overloads keep arguments intact. A
			// null envp inherits this process's environment.
			process = Runtime.getRuntime().exec(procCmd, envp, f);
		}
		else
		{
			process = Runtime.getRuntime().exec(procCmd, envp);
		}
		return getProcessOutput(process, output);
	}

	/**
	 * This function launches a process in a default directory and then executes the given 
	 * command in that directory, accruing stderr and stdout to output.
	 * @param procCmd - Command and args to execute, broken up into an array of strings
	 * @return The concatenated output of the process
	 * @throws IOException if an IO error occurs
	 */
	public static String execCmdLine(String[] procCmd) throws IOException
	{
		// A null environment makes the child inherit the environment of the current process.
		return execCmdLine(procCmd, (String[]) null);
	}

	/**
	 * This function launches a process with the given environment in the default
	 * directory, accruing stderr and stdout to output.
	 * @param procCmd - Command and args to execute, broken up into an array of strings
	 * @param envp - The environment to supply to the process
	 * @return The concatenated output of the process
	 * @throws IOException if an IO error occurs
	 */
	public static String execCmdLine(String[] procCmd, String[] envp) throws IOException
	{
		// A null directory starts the process in the current working directory.
		return execCmdLine(procCmd, envp, null);
	}

	/**
	 * This function launches a process in working directory and then executes the given 
	 * command in that directory, accruing stderr and stdout to output.
	 * @param procCmd - Command and args to execute, broken up into an array of strings
	 * @param envp - The environment to supply to the process
	 * @param dir - Working directory to launch the process from
	 * @return The concatenated output of the process
	 * @throws IOException if an IO error occurs
	 */
	public static String execCmdLine(String[] procCmd, String[] envp, File dir) throws IOException
	{
		Process process = Runtime.getRuntime().exec(procCmd, envp, dir);
		final StringBuffer buf = new StringBuffer();
		// The exit status is ignored, so callers receive only the combined output.
		getProcessOutput(process, buf);
		return buf.toString();
	}

	/**
	 * This method waits for a process to complete by calling the process.waitFor method.
	 * It gobbles the input and error streams in separate threads while waiting for the
	 * process to complete.
	 * @param process - process to obtain exit status and output from
	 * @param output - buffer in which output is written
	 * @return exit status == 0 for success
	 */
	public static int getProcessOutput(Process process, StringBuffer output)
	{
		// Passing the same buffer twice merges stderr into stdout. StringBuffer appends are
		// synchronized, but the order between the two streams depends on thread timing.
		return getProcessOutput(process, output, output);
	}

	/**
	 * This method waits for a process to complete by calling the process.waitFor method.
	 * It gobbles the input and error streams in separate threads while waiting for the
	 * process to complete.
	 * @param process - process to obtain exit status and output from
	 * @param stdout  - buffer in which stdout is written
	 * @param stderr  - buffer in which stderr is written
	 * @return exit status == 0 for success
	 */
	public static int getProcessOutput(Process process, StringBuffer stdout, StringBuffer stderr)
	{
		InputStream stderrStream = process.getErrorStream();
		InputStream stdoutStream = process.getInputStream();

		// Both pipes are drained at the same time. A child that fills an unread pipe blocks, so
		// reading one stream fully before the other could hang.
		StreamGobbler errorGobbler = new StreamGobbler.StringBufferStreamGobbler(stderrStream, stderr);
		StreamGobbler outputGobbler = new StreamGobbler.StringBufferStreamGobbler(stdoutStream, stdout);
		errorGobbler.start();
		outputGobbler.start();     

		return waitForProcess(process, stderrStream, stdoutStream, errorGobbler, outputGobbler);
	}

	public static int waitForProcess(Process process, InputStream stderrStream, InputStream stdoutStream, StreamGobbler errorGobbler, StreamGobbler outputGobbler)
	{
		int exitStatus;
		try {
			// The gobblers are joined after waitFor so that all output has been appended before
			// the caller reads the buffer.
			exitStatus = process.waitFor();
			// Ensure that all the buffers are flushed properly
			errorGobbler.join();
			outputGobbler.join();
		}
		catch (InterruptedException e)
		{
			// -1 tells the caller the wait was interrupted. The gobblers may not have finished, so
			// the output can be incomplete.
			exitStatus = -1;
		}
		finally
		{
			// Each close is guarded on its own, so one failing close does not stop the remaining
			// ones.
			try {
				stderrStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				stdoutStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				// The child's stdin is closed as well, releasing all three pipe handles.
				process.getOutputStream().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				process.getErrorStream().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				process.getInputStream().close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		return exitStatus;
	}

}
