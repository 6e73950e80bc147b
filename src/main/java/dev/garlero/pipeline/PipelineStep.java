/*
 * Pairs a step name with the function that transforms its input; the name is what Pipeline puts in
 * its failure message.
 */
package dev.garlero.pipeline;

import java.util.function.Function;

public final class PipelineStep<T, R> {
    private final String name;
    private final Function<T, R> processor;
    
    public PipelineStep(String name, Function<T, R> processor) {
        this.name = name;
        this.processor = processor;
    }
    
    public R process(T input) {
        return processor.apply(input);
    }
    
    public String getName() {
        return name;
    }
}
