package testing;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * What Android's job scheduler does with work enqueued for a JobIntentService (the push
 * registration): hands it at once to a new instance of that service, on a worker thread.
 * Robolectric's scheduler only notes the job. Installed for every test in robolectric.properties.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
  @Implementation
  @Override
  public int enqueue(JobInfo job, JobWorkItem work) {
    try {
      Service service = Robolectric.buildService(Class.forName(job.getService().getClassName())
          .asSubclass(Service.class)).create().get();
      Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
      handle.setAccessible(true);
      new Thread(() -> {
        try {
          handle.invoke(service, work.getIntent());
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }).start();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return super.enqueue(job, work);
  }
}
