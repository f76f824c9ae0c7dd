// Stands in for ML Kit's face detector: a face is a connected region of skin-coloured pixels
// (on a grid of at most 160 cells a side) at least minFaceSize of the image width wide.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private static final int GRID = 160;
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /** Detects on the calling thread; the listeners are called on the main thread. */
    public Task<List<Face>> process(InputImage image) {
        try {
            return Tasks.forResult(detect(image.getBitmapInternal()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private List<Face> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, (Math.max(width, height) + GRID - 1) / GRID);
        int columns = (width + step - 1) / step;
        int rows = (height + step - 1) / step;
        boolean[] skin = new boolean[columns * rows];
        int[] row = new int[width];
        for (int y = 0; y < rows; y++) {
            bitmap.getPixels(row, 0, width, 0, y * step, width, 1);
            for (int x = 0; x < columns; x++) {
                skin[y * columns + x] = isSkin(row[x * step]);
            }
        }
        List<Face> faces = new ArrayList<>();
        boolean[] seen = new boolean[skin.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int left = columns, top = rows, right = -1, bottom = -1;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int cell = queue.poll();
                int x = cell % columns;
                int y = cell / columns;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] neighbours = {x > 0 ? cell - 1 : -1, x < columns - 1 ? cell + 1 : -1,
                        y > 0 ? cell - columns : -1, y < rows - 1 ? cell + columns : -1};
                for (int next : neighbours) {
                    if (next >= 0 && skin[next] && !seen[next]) {
                        seen[next] = true;
                        queue.add(next);
                    }
                }
            }
            int boxWidth = (right - left + 1) * step;
            int boxHeight = (bottom - top + 1) * step;
            // Of the options, only minFaceSize takes part: a region passes when it is at least
            // that fraction of the image width wide and between half and three times as tall as it
            // is wide. For example, 0.1 on a 640 px wide image needs a box at least 64 px wide; a
            // 64 px wide box must then be 32 to 192 px tall. ML Kit decides with a trained model
            // instead, so results differ.
            if (boxWidth >= options.minFaceSize * width && boxHeight >= boxWidth / 2 && boxHeight <= boxWidth * 3) {
                faces.add(new Face(new Rect(left * step, top * step,
                        Math.min(width, (right + 1) * step), Math.min(height, (bottom + 1) * step))));
            }
        }
        return faces;
    }

    /** Holds no model, so there is nothing to free. */
    public void close() {
    }

    /** A common RGB skin-colour rule. */
    private static boolean isSkin(int color) {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return (color >>> 24) > 127 && r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }
}
