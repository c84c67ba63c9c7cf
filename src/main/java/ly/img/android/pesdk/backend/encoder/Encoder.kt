package ly.img.android.pesdk.backend.encoder

import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException
import java.io.OutputStream
import ly.img.android.IMGLY

class Encoder {
    companion object {
        fun createOutputStream(uri: Uri): OutputStream? {
            return IMGLY.getAppContext().contentResolver.openOutputStream(uri)
        }

        @Throws(FileNotFoundException::class)
        fun getFileDescriptor(uri: Uri): ParcelFileDescriptor? {
            // Opens in read-write mode. Returns null when the resolver gives no descriptor; the
            // caller closes it once the file is written.
            return IMGLY.getAppContext().contentResolver.openFileDescriptor(uri, "rw")
        }
    }
}
