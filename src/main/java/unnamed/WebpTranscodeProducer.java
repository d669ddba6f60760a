/*
 * Sits between an input producer and the caller, converting WebP variants that need it.
 * produceResults wraps the caller's consumer in TranscodeConsumer, which settles per request, from
 * the first non-null image whose format decides it, whether to transcode. Images that need no
 * conversion go straight through. Images that do are passed to transcodeWebp, which runs
 * encodeWebp on the executor and delivers a new JPEG or PNG EncodedImage to the original consumer.
 */
package unnamed;

import com.facebook.common.util.TriState;
import com.facebook.imagepipeline.memory.MemoryPooledByteBufferOutputStream;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Producer that transcodes WebP images which the platform cannot decode natively. Transcoding
 * is performed only for the last result of the input producer.
 */
public class WebpTranscodeProducer implements Producer<EncodedImage> {

  public final Executor executor;
  public final PooledByteBufferFactory bufferPool;
  public final Producer<EncodedImage> inputProducer;

  public WebpTranscodeProducer(
      final Executor executor,
      final PooledByteBufferFactory bufferPool,
      final Producer<EncodedImage> inputProducer) {
    // Each dependency must be non-null; the first null one found throws NullPointerException.
    if (executor == null) {
      throw new NullPointerException();
    }
    this.executor = executor;
    if (bufferPool == null) {
      throw new NullPointerException();
    }
    this.bufferPool = bufferPool;
    if (inputProducer == null) {
      throw new NullPointerException();
    }
    this.inputProducer = inputProducer;
  }

  @Override
  public void produceResults(
      final Consumer<EncodedImage> consumer,
      final ProducerContext producerContext) {
    inputProducer.produceResults(
        new TranscodeConsumer(consumer, producerContext),
        producerContext);
  }

  /**
   * Transcodes the image. Executed on the executor provided in the constructor.
   *
   * @param inputImage input image
   * @param consumer   consumer of new EncodedImage result
   * @param context    ProducerContext
   */
  public final void transcodeWebp(
      final EncodedImage inputImage,
      final Consumer<EncodedImage> consumer,
      final ProducerContext context) {
    if (inputImage == null) {
      throw new NullPointerException();
    }
    // The runnable works on the value from EncodedImage.b instead of inputImage, and each of the
    // three completion overrides below passes that value to EncodedImage.c before calling super.
    final EncodedImage inputImageCopy = EncodedImage.b(inputImage);
    StatefulProducerRunnable<EncodedImage> statefulRunnable =
        new StatefulProducerRunnable<EncodedImage>(
            consumer,
            ((BaseProducerContext) context).c,
            "WebpTranscodeProducer",
            ((BaseProducerContext) context).b) {
          @Override
          public void a(EncodedImage result) {
            EncodedImage.c(result);
          }

          @Override
          public EncodedImage b() throws Exception {
            PooledByteBufferOutputStream pooledOutputStream;
            // The pooled output stream is closed in the outer finally, whether encoding succeeds
            // or throws.
            pooledOutputStream = ((MemoryPooledByteBufferFactory) bufferPool).a();
            try {
              encodeWebp(inputImageCopy, pooledOutputStream);

              CloseableReference ref =
                  CloseableReference.a(((MemoryPooledByteBufferOutputStream) pooledOutputStream).i());
              EncodedImage encodedImage;
              try {
                encodedImage = new EncodedImage(ref);
                encodedImage.a(inputImageCopy);
              } finally {
                if (ref != null) {
                  ref.close();
                }
              }
              return encodedImage;
            } finally {
              pooledOutputStream.close();
            }
          }

          @Override
          public void c(EncodedImage result) {
            EncodedImage.c(inputImageCopy);
            super.c(result);
          }

          @Override
          public void a(Exception e) {
            EncodedImage.c(inputImageCopy);
            super.a(e);
          }

          @Override
          public void c() {
            EncodedImage.c(inputImageCopy);
            super.c();
          }
        };

    executor.execute(statefulRunnable);
  }

  /**
   * Transcodes the WebP image with the native transcoder and writes the result into the provided
   * output stream. The format of the input image is set to the resulting format.
   *
   * @param inputImage   image to transcode
   * @param outputStream PooledByteBufferOutputStream the resulting image is written to
   * @throws IllegalArgumentException thrown on unsupported format of the image
   */
  public static void encodeWebp(
      final EncodedImage inputImage,
      final PooledByteBufferOutputStream outputStream) throws Exception {
    // The format is read from the same stream that is then transcoded. DefaultImageFormats.f or h
    // go through transcodeWebpToJpeg with the value 80 and become a; g or i go through
    // transcodeWebpToPng and become b. Any other format throws before anything is written.
    InputStream inputStream = inputImage.i();
    ImageFormat imageFormat = ImageFormatChecker.b(inputStream);
    if (imageFormat == DefaultImageFormats.f || imageFormat == DefaultImageFormats.h) {
      WebpTranscoderFactory.a.transcodeWebpToJpeg(inputStream, outputStream, 80);
      imageFormat = DefaultImageFormats.a;
    } else if (imageFormat == DefaultImageFormats.g || imageFormat == DefaultImageFormats.i) {
      WebpTranscoderFactory.a.transcodeWebpToPng(inputStream, outputStream);
      imageFormat = DefaultImageFormats.b;
    } else {
      throw new IllegalArgumentException("Wrong image format");
    }
    inputImage.c = imageFormat;
  }

  public class TranscodeConsumer extends DelegatingConsumer {
    public final ProducerContext context;
    /**
     * Stays UNSET until shouldTranscode returns YES or NO; that verdict then holds for every later
     * result of this request.
     */
    public TriState transcodeState;

    public TranscodeConsumer(
        final Consumer<EncodedImage> consumer,
        final ProducerContext context) {
      super(consumer);
      this.context = context;
      transcodeState = TriState.UNSET;
    }

    @Override
    public void b(Object result, int status) {
      EncodedImage encodedImage = (EncodedImage) result;
      if (transcodeState == TriState.UNSET && encodedImage != null) {
        transcodeState = shouldTranscode(encodedImage);
      }
      // Once the verdict is NO, every result is forwarded with its status untouched.
      if (transcodeState == TriState.NO) {
        ((BaseConsumer) b).a(encodedImage, status);
        return;
      }

      // Otherwise only results for which BaseConsumer.a(status) is true are handled; the rest are
      // not forwarded at all.
      if (BaseConsumer.a(status)) {
        if (transcodeState == TriState.YES && encodedImage != null) {
          // A YES verdict with an image transcodes on the executor; a null image or an undecided
          // state forwards the result as is.
          transcodeWebp(encodedImage, b, context);
        } else {
          ((BaseConsumer) b).a(encodedImage, status);
        }
      }
    }

    private TriState shouldTranscode(final EncodedImage encodedImage) {
      ImageFormat imageFormat = ImageFormatChecker.b(encodedImage.i());
      // A format accepted by DefaultImageFormats.a is transcoded only when a transcoder exists and
      // reports no native support; without a transcoder, nothing is transcoded.
      if (DefaultImageFormats.a(imageFormat)) {
        WebpTranscoder transcoder = WebpTranscoderFactory.a;
        if (transcoder != null) {
          return TriState.valueOf(!transcoder.isWebpNativelySupported(imageFormat));
        }
        return TriState.NO;
      } else if (imageFormat == ImageFormat.b) {
        return TriState.UNSET;
      } else {
        return TriState.NO;
      }
    }
  }
}
