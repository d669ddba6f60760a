/*
 * Fetches an image stored as an Android raw resource whose numeric id is the request path without
 * its leading slash. fetchImage opens the resource as a stream, and separately through a file
 * descriptor only to learn its length, then passes both to readImage.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Fetches images from the local resource.
 */
public class LocalResourceFetchProducer extends LocalSourceProducer {
  public final Resources resources;

  public LocalResourceFetchProducer(
      Executor executor,
      BufferPool pool,
      Resources resources) {

    super(executor, pool);
    this.resources = resources;
  }

  @Override
  public String getProducerName() {
    return "LocalResourceFetchProducer";
  }

  @Override
  public FetchedImage fetchImage(ImageRequest imageRequest) throws IOException {
    // For a path such as "/123", substring(1) gives "123"; anything that isn't a number after the
    // slash makes Integer.parseInt throw NumberFormatException.
    InputStream is = resources.openRawResource(Integer.parseInt(
        imageRequest.b.getPath().substring(1)));


    // Stays -1 when openRawResourceFd throws Resources.NotFoundException, so readImage then gets
    // no known length.
    int length = -1;
    AssetFileDescriptor fd = null;
    try {
      fd = resources.openRawResourceFd(Integer.parseInt(
          imageRequest.b.getPath().substring(1)));
      length = (int) fd.getLength();
    } catch (Resources.NotFoundException nfe) {
    } finally {
      // The descriptor is needed only for its length, so it is closed here, and an error while
      // closing is ignored.
      if(fd != null){
        try{
          fd.close();
        } catch (IOException ioe) {
        }
      }
    }
    return readImage(is, length);
  }
}
