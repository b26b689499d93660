package picker;

import android.net.Uri;

import java.util.List;

/**
 * Hears each change of the picker's selection: the picked media's uris and their file paths.
 */
public interface CaptureStrategy {
    void onSelectionChanged(List<Uri> uriList, List<String> pathList);
}
