/*
 * Runs on-device ML Kit text recognition over a bitmap and serialises each recognised line, with
 * its confidence and corner points, into a JSON array string. The call blocks until recognition
 * finishes, so it must run off the main thread, as Tasks.await requires.
 */
package envcheck;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.r2.diablo.arch.library.base.util.ThrowableUtils;

import logging.AppLog;

public class OcrUtils {

    /**
     * latin selects the Latin-script model and false the Chinese one. Returns null for a null or
     * recycled bitmap and "[]" when nothing is found; a recognition failure surfaces as an
     * exception from Tasks.await.
     */
    public static String recognizeText(Bitmap bitmap, boolean latin) throws Exception {
        if (bitmap == null || bitmap.isRecycled()) {
            AppLog.error("zuhao OCRUtils ocr error, bitmap: " + bitmap);
            return null;
        }
        SystemClock.uptimeMillis();
        TextRecognizer recognizer;
        if (latin) {
            recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        } else {
            ChineseTextRecognizerOptions options = new ChineseTextRecognizerOptions.Builder().build();
            recognizer = TextRecognition.getClient(options);
        }
        // Rotation 0 means the bitmap is taken as already upright.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        Task<Text> task = recognizer
                .process(image)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.error("zuhao OCRUtils ocr onFailure " + ThrowableUtils.getStackTraceString(e));
                        AppLog.error(e);
                    }
                });
        // 同步等待识别完成
        try {
            Tasks.await(task);
        } finally {
            // The recognizer is closed even when await throws, releasing its model resources.
            recognizer.close();
        }
        String textResult = null;
        Text result = task.getResult();
        if (result != null) {
            JSONArray all = new JSONArray();
            for (Text.TextBlock block : result.getTextBlocks()) {
                for (Text.Line line : block.getLines()) {
                    Rect b = line.getBoundingBox();
                    // A line without a bounding box is dropped, since its box field cannot be
                    // built.
                    if (b == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("txts", line.getText());
                    item.put("scores", line.getConfidence());
                    // 四个顶点：左上、右上、右下、左下
                    item.put("box", new int[][]{
                        new int[] { b.left, b.top },
                        new int[] { b.right, b.top },
                        new int[] { b.right, b.bottom },
                        new int[] { b.left, b.bottom },
                    });
                    all.add(item);
                }
            }
            textResult = all.toJSONString();
        }
        return textResult;
    }
}
