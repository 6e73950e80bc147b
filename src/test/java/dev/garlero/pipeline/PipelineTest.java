/*
 * Tests Pipeline, which passes a value through named steps in the order they were added, each
 * step's output feeding the next. A step that throws stops the run and is reported as a
 * PipelineException that names it, with the step's own exception as cause. Pipelines made by
 * createAsync run only through executeAsync, whose future carries that same exception.
 */
package dev.garlero.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;

class PipelineTest {

    @Test
    void stepsRunInOrderAndAFailingStepNamesItself() {
        List<String> ran = new ArrayList<>();
        Pipeline<String> pipeline = Pipeline.<String>create()
            .addStep("uppercase", s -> { ran.add("uppercase"); return s.toUpperCase(); })
            .addStep("trim", s -> { ran.add("trim"); return s.trim(); })
            .addStep(new PipelineStep<>("append", s -> s + "!"));
        // "hello  " becomes "HELLO  ", then "HELLO", then "HELLO!". The third step is given as a
        // ready-made PipelineStep and records nothing in ran.
        assertEquals("HELLO!", pipeline.execute("hello  "));
        assertEquals(List.of("uppercase", "trim"), ran);

        ran.clear();
        // addStep changes this same pipeline, so the two new steps run after the first three.
        pipeline.addStep("reject", s -> { throw new IllegalArgumentException("too loud"); })
            .addStep("never", s -> { ran.add("never"); return s; });
        PipelineException e = assertThrows(PipelineException.class, () -> pipeline.execute("x"));
        assertEquals("Pipeline step 'reject' failed", e.getMessage());
        assertEquals("too loud", e.getCause().getMessage());
        // Uppercase and trim ran again before reject threw, and the step added after reject never
        // ran.
        assertEquals(List.of("uppercase", "trim"), ran);
    }

    @Test
    void asyncPipelinesRunOnlyThroughExecuteAsync() {
        Pipeline<Integer> pipeline = Pipeline.<Integer>createAsync()
            .addStep("double", n -> n * 2)
            .addStep("inc", n -> n + 1);
        // 3 doubled is 6, and one more is 7.
        assertEquals(7, pipeline.executeAsync(3).join());
        assertThrows(IllegalStateException.class, () -> pipeline.execute(3));

        pipeline.addStep("fail", n -> { throw new IllegalStateException(); });
        // join wraps the failure in a CompletionException, so the PipelineException is its cause.
        CompletionException e = assertThrows(CompletionException.class, () -> pipeline.executeAsync(3).join());
        PipelineException cause = assertInstanceOf(PipelineException.class, e.getCause());
        assertEquals("Pipeline step 'fail' failed", cause.getMessage());
    }
}
