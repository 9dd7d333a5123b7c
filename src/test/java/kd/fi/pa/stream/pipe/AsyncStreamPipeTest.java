/*
 * Tests AsyncStreamPipe, whose consumer runs on pipe threads for each queued block. A plain close
 * is expected to return only after every block was taken once, with a consumer's exception going
 * to the listener while the other blocks go on. A forced close is expected to drop blocks still
 * queued. The last test runs `Host` in a child JVM and requires it to exit with code 0, so neither
 * an open pipe nor the task manager's pools may keep the JVM alive.
 */
package kd.fi.pa.stream.pipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

import kd.fi.pa.engine.task.IDataWorkTaskManager;

public class AsyncStreamPipeTest {

    @Test
    public void consumersTakeEveryBlockOnceAndGoOnAfterAnError() throws Exception {
        // The map counts takes per block value and is concurrent because two consumer threads
        // write to it.
        Map<Integer, AtomicInteger> taken = new ConcurrentHashMap<>();
        List<Exception> errors = new Vector<>();
        // Two consumers; block 50 throws, and the other 99 must still be taken.
        AsyncStreamPipe<Integer> pipe = new AsyncStreamPipe<>(2, block -> {
            taken.computeIfAbsent(block.getData(), data -> new AtomicInteger()).incrementAndGet();
            if (block.getData() == 50) {
                throw new IllegalStateException("bad block");
            }
        });
        pipe.setExceptionListener(errors::add);
        pipe.putToQueue(IntStream.range(0, 100).boxed().collect(Collectors.toList()));
        // After the plain close, the test expects all 100 blocks taken, status PIPE_NOT_RUNNING
        // and no active consumers.
        pipe.close();

        assertEquals(100, taken.size());
        assertTrue(taken.values().stream().allMatch(count -> count.get() == 1));
        assertEquals(1, errors.size());
        assertEquals("bad block", errors.get(0).getMessage());
        assertEquals(AsyncStreamPipe.PIPE_NOT_RUNNING, pipe.getPipeStatus());
        assertEquals(0, pipe.getActiveConsumerCnt());
    }

    @Test
    public void forcedCloseDropsQueuedBlocks() throws Exception {
        AtomicInteger taken = new AtomicInteger();
        // The single consumer opens the latch on its first block and then sleeps 500 ms, so
        // `close(true)` runs while the other nine blocks are still queued.
        CountDownLatch firstTaken = new CountDownLatch(1);
        AsyncStreamPipe<Integer> pipe = new AsyncStreamPipe<>(1, block -> {
            taken.incrementAndGet();
            firstTaken.countDown();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        pipe.putToQueue(IntStream.range(0, 10).boxed().collect(Collectors.toList()));
        firstTaken.await();
        pipe.close(true);

        // Only that first block was taken, and the queue is empty afterwards, so the nine queued
        // blocks were dropped.
        assertEquals(1, taken.get());
        assertTrue(pipe.isEmpty());
        assertEquals(AsyncStreamPipe.PIPE_NOT_RUNNING, pipe.getPipeStatus());
    }

    /** A host program that leaves a pipe open and the manager's pools alive when main ends. */
    public static class Host {
        public static void main(String[] args) throws Exception {
            // Waiting on `get()` makes sure the manager has started its pool threads before main
            // ends.
            IDataWorkTaskManager.getInstance().submit(() -> 1, false).get();
            // The pipe is never closed, and a block stays queued for its consumer.
            new AsyncStreamPipe<String>(1, block -> { }).putToQueue("left open");
        }
    }

    @Test
    public void programExitsWhenMainEnds() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The child runs with the same classpath and shares this console. If it has not ended
        // within 30 s, the test fails, and the finally kills the child either way.
        Process host = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Host.class.getName())
                .inheritIO().start();
        try {
            assertTrue(host.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, host.exitValue());
        } finally {
            host.destroyForcibly();
        }
    }
}
