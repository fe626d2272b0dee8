/*
 * Runs as a thread that reads an input stream line by line, passing each line to handleLine and
 * then calling handleFinally however reading ended. The base hooks do nothing, and the nested
 * subclasses override them to collect lines into a StringBuffer or StringBuilder or echo them to
 * another stream. An IOException whose message is exactly "Bad file descriptor" is ignored, and
 * any other goes to handleIOException. The static converters call run directly rather than start,
 * so they read to the end on the calling thread.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import gw.util.StreamUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamGobbler extends Thread {
	private final InputStream _input;
	/**
	 * readLine drops line terminators, so collectors append this separator after every line, e.g.
	 * input "a\r\nb" gives "a" + sep + "b" + sep. setSeperator only affects lines read after it is
	 * called.
	 */
	protected String _seperator = System.getProperty("line.separator");
	
	public StreamGobbler(InputStream is)
	{
		_input = is;
	}
	
	public void setSeperator(String seperator)
	{
		_seperator = seperator;
	}
	
	public void run()
	{
		try
		{ 		
			// The reader is not closed here, so the input stream stays open for its owner.
			BufferedReader br = new BufferedReader(StreamUtil.getInputStreamReader(_input)); 
			for(String line = br.readLine(); line != null; line = br.readLine()) 
			{ 
				handleLine(line);
			}		  
		} 
		catch (IOException ioe) 
		{ 
			// "Bad file descriptor" errors are ignored
			if("Bad file descriptor".equals(ioe.getMessage()))
			{
			}
			else
			{
				handleIOException(ioe);
			}
		}
		finally
		{
			handleFinally();
		}
	}
	
	protected void handleIOException(IOException ioe)
	{
		ioe.printStackTrace();
	}
	
	protected void handleFinally()
	{	
	}
	
	protected void handleLine(String line)
	{
	}
	
	public static class StringBufferStreamGobbler extends StreamGobbler
	{
		private final StringBuffer _output;
		public StringBufferStreamGobbler(InputStream is, StringBuffer output)
		{
			super(is);
			_output = output;
		}
		
		protected void handleLine(String line)
		{
			if(_output != null)
			{
				_output.append(line);
				_output.append(_seperator);
			}
		}
	}
	
	public static class RedirectStreamGobbler extends StreamGobbler.StringBufferStreamGobbler
	{
		private final PrintWriter _outputPrintWriter;
		public RedirectStreamGobbler(InputStream is, OutputStream redirect, StringBuffer output)
		{
			super(is, output);
			if(redirect != null)
			{
				_outputPrintWriter = new PrintWriter(StreamUtil.getOutputStreamWriter(redirect));
			}
			else
			{
				_outputPrintWriter = null;
			}
		}
		
		/**
		 * Lines reach the StringBuffer first, then redirect through println, which ends them with
		 * the PrintWriter's own line separator rather than _seperator.
		 */
		protected void handleLine(String line)
		{
			super.handleLine(line);
			if(_outputPrintWriter != null)
			{
				_outputPrintWriter.println(line);
			}
		}
		
		/**
		 * Flushes but does not close the writer, so redirect itself stays open.
		 */
		protected void handleFinally()
		{
			super.handleFinally();
			if(_outputPrintWriter != null)
			{
				_outputPrintWriter.flush();
			}	
		}
	}
	
	public static class StringBuilderStreamGobbler extends StreamGobbler
	{
		private StringBuilder _output;
		private boolean _print;
		public StringBuilderStreamGobbler(InputStream is, StringBuilder output)
		{
			this(is,output,false);
		}
		
		public StringBuilderStreamGobbler(InputStream is, StringBuilder output, boolean print)
		{
			super(is);
			_output = output;
			_print = print;
		}
		
		protected void handleLine(String line)
		{
			super.handleLine(line);
			if(_output != null)
			{
				_output.append(line).append(_seperator);
			}
			if(_print)
			{
				// With print set, each line is also echoed to standard output with a "--> "
				// prefix.
				System.out.println("--> " + line);
			}
		}
	}
	
	public static StringBuilder convertInputStreamToStringBuilder(InputStream streamToRead)
	{
		StringBuilder builder = new StringBuilder();
		StringBuilderStreamGobbler streamGobbler = new StringBuilderStreamGobbler(streamToRead,builder);
		
		streamGobbler.run();
		
		return builder;
	}
	
	public static String convertInputStreamToString(InputStream streamToRead)
	{
		return convertInputStreamToStringBuilder(streamToRead).toString();
	}
	
}
