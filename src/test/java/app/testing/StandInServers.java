package app.testing;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a server stand-in of stubs/server in its own JVM, on this machine, for the tests that
 * talk to it; the hosts file given to the test JVM points the server names here.
 */
public final class StandInServers {
    private static Process solver;
    private static Process update;

    public static synchronized void startSolver() throws Exception {
        // A solver that is still alive is reused, so repeated calls start it once; one that has
        // exited is started again.
        if (solver == null || !solver.isAlive()) {
            solver = start("solver.SolverServer", 80);
        }
    }

    public static synchronized void stopSolver() throws Exception {
        if (solver != null) {
            solver.destroy();
            // Waiting for the exit keeps a following start from having its port probe answered by
            // the old, still-listening process.
            solver.waitFor();
            solver = null;
        }
    }

    /** The update server, knowing latest as the newest version code. */
    public static synchronized void startUpdate(int latest) throws Exception {
        // Always restarted, since the latest version code is fixed on the command line when the
        // process starts.
        stopUpdate();
        update = start("update.UpdateServer", 8080, String.valueOf(latest));
    }

    public static synchronized void stopUpdate() throws Exception {
        if (update != null) {
            update.destroy();
            update.waitFor();
            update = null;
        }
    }

    private static Process start(String mainClass, int port, String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Surefire's test class path is taken when set, falling back to this JVM's own class path.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>(Arrays.asList(java, "-cp", classPath, mainClass, String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        // Standard error is merged into standard output, and both go to target/<mainClass>.log.
        Process process = new ProcessBuilder(command)
                .redirectErrorStream(true).redirectOutput(new File("target", mainClass + ".log")).start();
        // Ends the child if the test JVM exits before a stop call.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Up to 200 probes, each a connect with a 200 ms timeout followed by a 100 ms sleep on
        // failure, so the wait ends after about 20 s when connections are refused at once, and
        // takes longer if they time out.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return process;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException(mainClass + " did not start");
    }
}
