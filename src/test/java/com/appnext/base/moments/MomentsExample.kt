/*
 * Runs the moments flow from start to finish under Robolectric. It stores a battery config with a
 * 30-minute interval, schedules it through the operations manager and expects exactly one pending
 * job. It then runs OperationJobService directly with that job's extras, as the scheduler would,
 * and prints the collected rows instead of asserting on them. jobParameters comes from
 * MomentsTest.kt in the same package.
 */
package com.appnext.base.moments

import android.app.job.JobScheduler
import com.appnext.base.moments.database.DatabaseFactory
import com.appnext.base.moments.services.OperationJobService
import com.appnext.base.moments.services.managers.ServiceOperationsManager
import com.appnext.base.utils.ContextUtil
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The moments example, not a test: stores a config, schedules it, runs the scheduled job and
 * prints the pending job and the collected rows.
 */
@RunWith(RobolectricTestRunner::class)
class MomentsExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        val configs = DatabaseFactory.getInstance().configDataRepo
        configs.insertOrUpdate(JSONObject("""{"key":"battery","status":"on","sample":"30","sample_type":"minute","cycle_type":"interval","data":{"level":5}}"""))
        ServiceOperationsManager.getInstance(app).scheduleOperation(configs.fetchByConfigKey("battery"), true)
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        // intervalMillis / 60000 turns the 1800000 ms period back into 30 minutes.
        println("pending job ${job.id}: every ${job.intervalMillis / 60000} minutes, extras ${job.extras}")
        Robolectric.setupService(OperationJobService::class.java).onRunJob(jobParameters(job.extras))
        for (row in DatabaseFactory.getInstance().collectedDataRepo.fetch()) {
            println("collected ${row.primaryKey} type ${row.type} data ${row.collectedData} at ${row.collectedDataDate}")
        }
    }
}
