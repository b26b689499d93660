/*
 * Runnable that saves a failed memory batch to disk by passing the callback's list to saveToDisk.
 */
package app.stats;

class SaveRetry implements Runnable {

        final MemUploadCallback callback;

        SaveRetry(MemUploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            this.callback.service.saveToDisk(this.callback.logs);
        }
    }
