// Stands in for ML Kit's FaceDetectorOptions (only the minimum face size changes what the stand-in finds).
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    final float minFaceSize;

    private FaceDetectorOptions(float minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public static class Builder {
        private float minFaceSize = 0.1f;

        /**
         * This stub ignores the performance and landmark modes, which ML Kit's builder keeps for
         * the detector.
         */
        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(minFaceSize);
        }
    }
}
