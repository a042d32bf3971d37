/*
 * Base for a batch of OBD commands run on the service's worker thread. run executes the commands
 * in order, retrying each, and maps the outcome to state: 6 all succeeded, 5 partial, 4 another
 * outcome, 7 a command failed, 8 an IO error with a reconnect started, 0 when canRun refuses. It
 * then calls onSuccess, onPartial or onException to match and notifies the listener on 6 only.
 * Along the way, successes and failures of enabled commands feed the service's escalation
 * counters.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ObdTask implements Runnable {

    public interface TaskListener {
        void onTaskComplete(ObdTask task);
    }

    private static final String TAG = ObdTask.class.getName();
    protected ArrayList<ObdCommand> commands = new ArrayList<>();
    protected ObdService service;
    public int state;
    protected TaskListener listener;

    public ObdTask() {
        this.state = 1;
    }

    public final void setService(ObdService service) {
        this.service = service;
    }

    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the task and each command to the starting state so that run executes all commands
     * again.
     */
    public final void reset() {
        this.state = 1;
        for (final ObdCommand cmd : this.commands) {
            cmd.reset();
        }
    }

    private void executeCommands() throws Exception {
        for (ObdCommand command : this.commands) {
            // Commands whose shouldRun is false are skipped and keep their current state, which
            // the result loop in run still reads.
            if (!command.shouldRun())
                continue;
            final long startTime = System.currentTimeMillis();

            // Each command is tried until it reaches state 2 or 3, or until maxRetries tries, a
            // false canRun or 3 s since its first try end the loop. E.g. maxRetries 5 and 1.2 s
            // per try give tries at 0, 1.2 and 2.4 s, and none at 3.6 s.
            for (int executionCount = 0;
                 command.state != 2 && command.state != 3 && executionCount < command.maxRetries && canRun()
                         && System.currentTimeMillis() - startTime < 3000L;
                 executionCount++) {

                // From API 18 on, or once forced, a disconnected socket throws IOException, ending
                // the task in state 8; on older versions the first occurrence only sets
                // forceSocketCheck, after which isConnected always reports true.
                if (!this.service.isConnected()) {
                    if (ObdService.forceSocketCheck || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        throw new IOException("No Bluetooth socket connected.");
                    } else {
                        ObdService.forceSocketCheck = true;
                    }
                }

                command.execute(this.service.inputStream, this.service.outputStream);
            }

            // An enabled command that fails counts as a failure toward the escalation in
            // onCommandFailed. The plain Exception leads to state 7.
            if (command.state != 2 && command.state != 3) {
                if (command.isEnabled()) this.service.onCommandFailed();
                ObdCommand.prepare();
                command.throttle();
                throw new Exception("Command failed");
            }
            if (command.isEnabled()) {
                // Each success of an enabled command cancels one earlier failure; retryStage resets
                // only when no presses remain.
                if (service.failureCount > 0) {
                    service.failureCount--;
                    continue;
                }
                if (service.failureCount == 0) {
                    service.retryStage = 0;
                }
            }
        }
    }

    @Override
    public void run() {
        if (this.canRun()) {
            try {
                // The body runs only from 1, 7 or 8. In any other state it is skipped, but the
                // checks below still act on the old state, e.g. a task already at 6 calls
                // onSuccess and its listener again.
                if (this.state == 1 || this.state == 7 || this.state == 8) {
                    // A rerun after a failure first lets the task reset what must run again; it
                    // then ends on its commands' states like a first run.
                    if (this.state != 1) {
                        this.state = 2;
                        this.onRetry();
                    }
                    this.state = 3;
                    this.executeCommands();
                    this.state = 6;
                    // The state starts at 6 and is lowered by the commands: 2 leaves it, 3 or 5
                    // make it 5, anything else makes it 4, after which later commands are skipped.
                    // E.g. command states 2, 3, 2 give 5; 3, 0, 3 give 4.
                    for (ObdCommand cmd : this.commands) {
                        if (cmd.state == 2 || this.state == 4) {
                            continue;
                        }
                        switch (cmd.state) {
                            case 3: {
                                this.state = 5;
                                break;
                            }
                            case 5: {
                                this.state = 5;
                                break;
                            }
                            default: {
                                this.state = 4;
                                break;
                            }
                        }
                    }
                }
    
            }
            catch (InterruptedException ex) {
                // The interrupt flag is restored; the state stays at 3, so no hook runs.
                Thread.currentThread().interrupt();
            }
            catch (IOException ex) {
                // State 8 tells the caller, e.g. linkPsa, that a reconnect is already under way.
                this.state = 8;
                Log.e(TAG, "IO error. -> " + ex.getMessage());
                this.service.disconnect();
                this.service.connect();
            }
            catch (Exception ex) {
                this.state = 7;
                Log.e(TAG, "Failed to run command. -> " + ex.getMessage());
                this.onException();
            }
            if (this.state == 6) {
                this.onSuccess();
            }
            else if (this.state == 5) {
                this.onPartial();
            }
        }
        else {
            // A refused task ends in 0 and calls no hook or listener.
            this.state = 0;
        }
        if (this.listener != null && this.state == 6) {
            this.listener.onTaskComplete(this);
        }
    }

    protected abstract void onSuccess();

    protected void onPartial() {
    }

    protected void onRetry() {
    }

    protected void onException() {
    }

    protected abstract boolean canRun();
}
