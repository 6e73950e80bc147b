package dev.garlero.pipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Pipeline de procesamiento de datos.
 * 
 * <pre>{@code
 * // Pipeline simple
 * Pipeline<String> pipeline = Pipeline.<String>create()
 *     .addStep("uppercase", String::toUpperCase)
 *     .addStep("trim", String::trim)
 *     .addStep("append", s -> s + "!");
 * 
 * String result = pipeline.execute("hello  "); // "HELLO!"
 * 
 * // Pipeline con validacion
 * Pipeline<User> userPipeline = Pipeline.<User>create()
 *     .addStep("validate", user -> { if (user.getAge() < 18) throw new ValidationException(); return user; })
 *     .addStep("enrich", user -> { user.setCompleteProfile(true); return user; })
 *     .addStep("save", user -> { userRepo.save(user); return user; });
 * 
 * // Pipeline asíncrono
 * Pipeline<Data> asyncPipeline = Pipeline.<Data>createAsync()
 *     .addStep("fetch", data -> { data.load(); return data; })
 *     .addStep("process", data -> { data.process(); return data; });
 * asyncPipeline.executeAsync(data).thenAccept(result -> ...);
 * }</pre>
 *
 * @param <T> Tipo de datos en el pipeline
 */
public final class Pipeline<T> {
    /**
     * Steps map T to T so each output feeds the next; they run in insertion order.
     */
    private final List<PipelineStep<T, T>> steps = new ArrayList<>();
    /**
     * Fixed at creation; only execute checks it.
     */
    private final boolean async;
    
    private Pipeline(boolean async) {
        this.async = async;
    }
    
    /**
     * Crea un nuevo pipeline sincrono.
     * 
     * @param <T> Tipo de datos
     * @return Pipeline sincrono
     */
    public static <T> Pipeline<T> create() {
        return new Pipeline<>(false);
    }
    
    /**
     * Crea un nuevo pipeline asíncrono.
     * 
     * @param <T> Tipo de datos
     * @return Pipeline asíncrono
     */
    public static <T> Pipeline<T> createAsync() {
        return new Pipeline<>(true);
    }
    
    /**
     * Agrega un paso al pipeline.
     * 
     * @param step Paso a agregar
     * @return Este pipeline para encadenamiento
     */
    public Pipeline<T> addStep(PipelineStep<T, T> step) {
        // No null check; a null step fails only when the pipeline runs.
        steps.add(step);
        return this;
    }
    
    /**
     * Agrega un paso al pipeline con función personalizada.
     * 
     * @param name Nombre del paso
     * @param function Funcion de procesamiento
     * @return Este pipeline para encadenamiento
     */
    public Pipeline<T> addStep(String name, Function<T, T> function) {
        steps.add(new PipelineStep<>(name, function));
        return this;
    }
    
    /**
     * Ejecuta el pipeline sincrónicamente.
     * 
     * @param input Datos de entrada
     * @return Resultado procesado
     * @throws PipelineException Si hay error en algún paso
     */
    public T execute(T input) {
        // executeAsync does no such check, so a synchronous pipeline can also run asynchronously.
        if (async) {
            throw new IllegalStateException("Cannot execute async pipeline synchronously. Use executeAsync() instead.");
        }
        
        T current = input;
        for (PipelineStep<T, T> step : steps) {
            try {
                // The first failure is wrapped with the step name and the remaining steps are
                // skipped. With no steps, the input comes back unchanged.
                current = step.process(current);
            } catch (Exception e) {
                throw new PipelineException("Pipeline step '" + step.getName() + "' failed", e);
            }
        }
        return current;
    }
    
    /**
     * Ejecuta el pipeline de forma asíncrona.
     * 
     * @param input Datos de entrada
     * @return Future con el resultado procesado
     */
    public CompletableFuture<T> executeAsync(T input) {
        // Starts already completed with the input, so a pipeline with no steps yields the input.
        CompletableFuture<T> future = CompletableFuture.completedFuture(input);
        
        for (PipelineStep<T, T> step : steps) {
            // Each step runs on the common pool after the previous one completes. A failure
            // completes the future exceptionally and later steps are skipped.
            future = future.thenApplyAsync(data -> {
                try {
                    return step.process(data);
                } catch (Exception e) {
                    throw new PipelineException("Pipeline step '" + step.getName() + "' failed", e);
                }
            });
        }
        
        return future;
    }
    
    /**
     * Obtiene la cantidad de pasos en el pipeline.
     */
    public int size() {
        return steps.size();
    }
    
    /**
     * Verifica si el pipeline está vacío.
     */
    public boolean isEmpty() {
        return steps.isEmpty();
    }
}
