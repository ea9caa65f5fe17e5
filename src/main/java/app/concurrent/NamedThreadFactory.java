package app.concurrent;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    private final String threadName;

    public NamedThreadFactory(String threadName) {
        Preconditions.checkNotNull(threadName, "Name must not be null");
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable command) {
        Thread thread = defaultFactory.newThread(new PriorityRunnable(command, 0));
        thread.setName(threadName);
        return thread;
    }

}
