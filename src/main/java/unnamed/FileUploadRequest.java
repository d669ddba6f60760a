/*
 * A plain holder for one upload: the target URL, the file, headers kept as an ordered list so a
 * name may repeat, and form fields in insertion order.
 */
package unnamed;

import androidx.core.util.Pair;

import com.selsavan.scnetwork.file.SCFileEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One multipart upload: the file goes as part "file", every entry of params as a form field.
 */
public class FileUploadRequest {
    public String url;
    public SCFileEntity fileEntity;
    public final List<Pair<String, String>> headers = new ArrayList<>();
    public final Map<String, String> params = new LinkedHashMap<>();
}
