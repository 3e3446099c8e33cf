/*
 * Runs an external command as a child process on its own daemon thread and reports its output and
 * life cycle through property-change events. execute() starts the thread and fires STATE from INIT
 * to EXEC. run() spawns the process, hands each stdout line to STDO listeners, then hands the
 * stderr lines, gathered by a helper thread, to STDE listeners, and finally reads the exit value.
 * Unless a flag turns it off, each line is also printed to the stdout or stderr stream. A shutdown
 * hook registered per runner destroys the child at JVM exit, and run() removes the hook once it
 * ends.
 */
package zju.utl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class Runner extends Thread
{
	/**
	 * The constructor fills this with a word-by-word copy of the caller's array and rejects null
	 * words; setCmd swaps it in without those checks.
	 */
	private String[] cmd;
	private String[] env = null;
	private Process prc;
	/**
	 * Stays -1 until exitValue() succeeds, so getValue() returns -1 for a halted or failed run.
	 */
	private int val = -1;
	private String pwd;
	private final Thread hook = new Runner.ShutDownChecker(this);

	/**
	 * Bits combined with OR, so 0x05 means no stdout printing and a blocking execute(); NOOUT and
	 * NOERR stop only the printing, and the events still fire.
	 */
	public static final int FLAG_NOOUT = 0x01;
	public static final int FLAG_NOERR = 0x02;
	public static final int FLAG_TOBLK = 0x04;
	private int flag = 0;

	/**
	 * STATE events carry one of INIT..HALT as old and new value: INIT to EXEC on start, EXEC to
	 * EXIT on normal end, EXEC to HALT on halt, IO failure or security refusal.
	 */
	public static final String STATE = "runner_state";
	public static final int INIT = 0;
	public static final int EXEC = 1;
	public static final int EXIT = 2;
	public static final int HALT = 3;

	/**
	 * Output events have a null old value, so PropertyChangeSupport fires them even when a line
	 * repeats the previous one.
	 */
	public static final String STDO = "runner_stdo";
	public static final String STDE = "runner_stde";

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		pcs.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String name,
			PropertyChangeListener listener)
	{
		pcs.addPropertyChangeListener(name, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		pcs.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String name,
			PropertyChangeListener listener)
	{
		pcs.removePropertyChangeListener(name, listener);
	}

	/**
	 * Shutdown hook that destroys the process its runner is running at exit; a runner without
	 * one is skipped.
	 */
	private static class ShutDownChecker extends Thread
	{
		private Runner runner;
		private ShutDownChecker(Runner runner) { this.runner = runner; }

		@Override
		public void run()
		{
			Process prc = runner.prc;
			if(prc != null)
			{
				prc.destroy();
			}
		}
	}

	private PrintStream psi = System.out;
	private PrintStream pso = System.out;
	private PrintStream pse = System.err;

	public PrintStream getStdI() { return psi; }
	public void setStdI(PrintStream redirectTo) { psi = redirectTo; }

	public PrintStream getStdO() { return pso; }
	public void setStdO(PrintStream redirectTo) { pso = redirectTo; }

	public PrintStream getStdE() { return pse; }
	public void setStdE(PrintStream redirectTo) { pse = redirectTo; }

	public Runner(String[] cmd) throws NullPointerException,
	IllegalArgumentException
	{
		this(cmd, 0);
	}

	public Runner(String[] cmd, int flag) throws NullPointerException,
	IllegalArgumentException
	{
		this(cmd, flag, null);
	}

	public Runner(String[] cmd, int flag, String[] env)
	throws NullPointerException, IllegalArgumentException
	{
		this(cmd, flag, env, null);
	}

	public Runner(String[] cmd, int flag, String[] env, String pwd)
	throws NullPointerException, IllegalArgumentException
	{
		if(cmd == null)
		{
			throw(new NullPointerException("Command is null."));
		}
		else if(cmd.length == 0)
		{
			throw(new IllegalArgumentException("Command is empty."));
		}
		else
		{
			this.cmd = new String[cmd.length];

			for(int i = 0; i < cmd.length; i++)
			{
				if(cmd[i] == null)
				{
					throw(new NullPointerException(
						"Command word[" + i + "] is null."));
				}
				else
				{
					this.cmd[i] = cmd[i];
				}
			}

			this.flag = flag;
			prc = null;
			this.env = env;
			this.pwd = pwd;

			// As a daemon, this thread does not keep the JVM alive once other threads finish.
			setDaemon(true);
			// One hook per runner; it must be removed later or it stays registered until exit.
			Runtime.getRuntime().addShutdownHook(hook);
		}
	}

	public String[] getCmd() { return cmd; }

	public String[] setCmd(String[] commands)
	{
		String[] old = cmd;
		cmd = commands;
		return(old);
	}

	/**
	 * A Thread starts only once, so start() throws IllegalThreadStateException on a second
	 * execute() even after the first run has ended.
	 */
	public synchronized void execute() throws IllegalThreadStateException,
	SecurityException
	{
		if(isAlive())
		{
			throw(new IllegalThreadStateException(
				"Process \"" + toString() + "\" is still running."));
		}
		else
		{
			try
			{
				start();

				// execute() holds the monitor that run() also needs, so this event reaches
				// listeners before any event from run().
				pcs.firePropertyChange(STATE, INIT, EXEC);

				// block the caller until the process has exited
				if((flag & FLAG_TOBLK) > 0)
				{
					try
					{
						// wait() releases the monitor so run() can proceed; run() calls notify()
						// once the exit value is read, or after an IO failure.
						wait();
					}
					catch (InterruptedException e)
					{
						Debug.logExp(e);
					}
				}
			}
			catch(SecurityException e)
			{
				pcs.firePropertyChange(STATE, EXEC, HALT);

				throw(new IllegalThreadStateException(
					"Cannot run \""+ toString() + "\" due to security measure."));
			}
		}
	}

	public synchronized void run()
	{
		try
		{
			// A null env inherits this JVM's environment, and a null pwd inherits its working
			// directory.
			prc = Runtime.getRuntime().exec(cmd, env,
				pwd != null ? new File(pwd) : null);

			if(prc != null)
			{
				BufferedReader stdOut = new BufferedReader(
					new InputStreamReader(prc.getInputStream()));
				final BufferedReader stdErr = new BufferedReader(
					new InputStreamReader(prc.getErrorStream()));
				// stderr is drained while stdout is read, so a child that fills the stderr pipe
				// does not block; its lines are handed on after stdout's.
				final List<String> errLines = new ArrayList<String>();
				Thread errDrain = new Thread()
				{
					public void run()
					{
						try
						{
							for(String err; null != (err = stdErr.readLine()); )
							{ errLines.add(err); }
						}
						catch(IOException e)
						{
							Debug.logExp(e);
						}
					}
				};
				errDrain.start();
				BufferedWriter stdInp = new BufferedWriter(
					new OutputStreamWriter(prc.getOutputStream()));
				stdInp.flush();

				String line = null;

				System.out.println(
					String.format("[%s] Start process \"%s\"\n",
					Debug.dateString(), toString()));

				while(true)
				{
					line = null;

					// readLine() returns null only when the child closes stdout, normally when it
					// exits.
					while(null != (line = stdOut.readLine()))
					{
						pcs.firePropertyChange(STDO, null, line);

						if((flag & FLAG_NOOUT) == 0)
						{ getStdO().println(line); }
					}

					line = null;

					// The join is retried after an interrupt so that no stderr line is replayed
					// while the helper is still adding to the list.
					while(errDrain.isAlive())
					{
						try { errDrain.join(); }
						catch(InterruptedException e) { Debug.logExp(e); }
					}

					for(String err : errLines)
					{
						pcs.firePropertyChange(STDE, null, err);

						if((flag & FLAG_NOERR) == 0)
						{ getStdE().println(err); }
					}
					// Clearing keeps a retry pass of the outer loop from repeating these lines.
					errLines.clear();

					// exitValue() throws while the process is still running
					try
					{
						if(prc != null)
						{ val = prc.exitValue(); }
					}
					catch(IllegalThreadStateException te)
					{
						try
						{
							// This waits up to one second for the child to finish, then the loop
							// retries; stdout is already at its end, so the retry goes straight
							// back to exitValue().
							wait(1000L);
						}
						catch(InterruptedException e)
						{
							Debug.logExp(e);
						}

						continue;
					}

					if((flag & FLAG_TOBLK) > 0)
					{
						// This wakes the caller blocked in execute() under FLAG_TOBLK.
						notify();
					}

					// prc is null here only after halt() has cleared it, so the run is reported as
					// HALT rather than EXIT.
					if(prc == null)
					{
						pcs.firePropertyChange(STATE, EXEC, HALT);

						System.out.format("[%s] Halt process \"%s\"\n",
							Debug.dateString(), toString());
						return;
					}
					else
					{
						pcs.firePropertyChange(STATE, EXEC, EXIT);

						System.out.format("[%s] Exit process \"%s\"\nwith value %s.\n",
							Debug.dateString(), toString(), val);
						return;
					}
				}
			}
			else
			{
				throw(new RuntimeException("Faild to create process \"" + toString() + "\"."));
			}
		}
		catch(IOException e)
		{
			pcs.firePropertyChange(STATE, EXEC, HALT);

			System.out.format("[%s] Halt process \"%s\"\ndue to IO exception: %s\n",
				Debug.dateString(), toString(), e.getMessage());

			if((flag & FLAG_TOBLK) > 0)
			{
				notify();
			}
		}
		finally
		{
			// removeShutdownHook throws IllegalStateException once the JVM is already shutting
			// down; that case is ignored.
			try { Runtime.getRuntime().removeShutdownHook(hook); }
			catch(IllegalStateException e) { }
		}
	}

	/**
	 * This acts only while the thread is alive: it kills the child, clears prc so run() reports
	 * HALT, and interrupts any wait or join in run().
	 */
	public void halt()
	{
		if(isAlive())
		{
			prc.destroy();
			prc = null;

			interrupt();
		}
	}

	public String toString()
	{
		// This text names the process in log lines and exception messages.
		return(cmd == null ? "null" : TextUtil.getText(cmd, " "));
	}

	public int getValue()
	{
		return(val);
	}
}
