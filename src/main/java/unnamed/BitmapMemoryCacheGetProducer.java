/*
 * Extends the bitmap memory-cache producer, but wrapConsumer hands back the caller's consumer
 * unchanged, so results from the next producer reach the caller without extra wrapping. The cache,
 * key factory and next producer are handled by the superclass.
 */
package unnamed;

public class BitmapMemoryCacheGetProducer extends BitmapMemoryCacheProducer {

  public BitmapMemoryCacheGetProducer(
      MemoryCache<CacheKey, CloseableImage> memoryCache,
      CacheKeyFactory cacheKeyFactory,
      Producer<CloseableReference<CloseableImage>> nextProducer) {
    super(memoryCache, cacheKeyFactory, nextProducer);
  }

  @Override
  public Consumer<CloseableReference<CloseableImage>> wrapConsumer(
      final Consumer<CloseableReference<CloseableImage>> consumer,
      final CacheKey cacheKey,
      boolean isFinalStreamingProducer) {
    return consumer;
  }

  // Producer name
  @Override
  public String a() {
    return "BitmapMemoryCacheGetProducer";
  }
}
