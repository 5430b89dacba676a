package apps.ijp.subscribe

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class SaveSubscriptionRequestWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        val email = inputData.getString(SubscribeToDevNews.EMAIL_ADDRESS)
        val givenName = inputData.getString(SubscribeToDevNews.USER_NAME)

        // Without both inputs nothing is written, yet the work still reports success. A failed
        // read or write retries the work.
        if (email != null && givenName != null) {
            val db = FirebaseFirestore.getInstance()
            val docRef = db.collection("users").document(email)
            val saved = withContext(Dispatchers.IO) {
                var data: MutableMap<String, Any> = HashMap()
                try {
                    // An empty read leaves data empty, so the document is treated as new.
                    data = docRef.get().await().data as MutableMap<String, Any>? ?: HashMap()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext false
                }
                if (data.isNotEmpty()) {
                    // Keep the stored name when no new one was given
                    data["name"] = givenName.ifEmpty { data["name"] ?: "" }
                } else {
                    data["name"] = givenName
                    // Device is recorded only when the document starts out empty.
                    data["device"] = Build.DEVICE
                }
                try {
                    // set replaces the whole document with this map.
                    docRef.set(data).await()
                    true
                } catch (e: Exception) {
                    false
                }
            }
            if (!saved) return Result.retry()
        }
        return Result.success()
    }
}
