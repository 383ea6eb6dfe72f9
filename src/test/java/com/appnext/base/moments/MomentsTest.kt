/*
 * Tests the moments library under Robolectric. It covers storing and querying configs and
 * collected data, scheduling through the manager, the JobScheduler logic and the AlarmManager
 * logic, and running a job or an alarm intent that writes a collected row. Before each test,
 * ContextUtil is pointed at the test application and the manager singleton is cleared, so the
 * database and the manager belong to that application. jobParameters builds the JobParameters that
 * onRunJob receives, with only the extras filled in.
 */
package com.appnext.base.moments

import android.app.AlarmManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import com.appnext.base.moments.database.DatabaseFactory
import com.appnext.base.moments.database.models.CollectedDataModel
import com.appnext.base.moments.database.models.ConfigDataModel
import com.appnext.base.moments.services.OperationJobService
import com.appnext.base.moments.services.OperationService
import com.appnext.base.moments.services.logic.AlarmServiceLogic
import com.appnext.base.moments.services.logic.JobServiceLogic
import com.appnext.base.moments.services.managers.ServiceOperationsManager
import com.appnext.base.moments.utils.ConfigDataUtils
import com.appnext.base.utils.ContextUtil
import com.appnext.base.utils.LibrarySettings
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The parameters that JobScheduler hands to OperationJobService for a job with these extras. */
fun jobParameters(extras: PersistableBundle) =
        JobParameters(null, null, 1, extras, null, null, 0, false, false, false, null, null, null)

@RunWith(RobolectricTestRunner::class)
class MomentsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val scheduler = app.getSystemService(JobScheduler::class.java)
    // The repos can be fetched before ContextUtil.init runs, because DatabaseRepo.getDatabase
    // reads the context on every call.
    private val configs = DatabaseFactory.getInstance().configDataRepo
    private val collected = DatabaseFactory.getInstance().collectedDataRepo
    private val minute = 60 * 1000L

    @Before
    fun newApplication() {
        ContextUtil.init(app)
        // Cleared so that getInstance(app) builds a manager for this test's application instead of
        // reusing one from an earlier test.
        ServiceOperationsManager.mInstance = null
    }

    // The key is always "battery", so every job id below is "battery".hashCode(). The sample
    // defaults to 30, in minutes.
    private fun config(cycleType: String, sample: String = "30", sampleType: String = "minute", status: String = "on") =
            ConfigDataModel(status, sample, sampleType, "1", cycleType, "battery", "", """{"level":5}""")

    // single() fails unless exactly one job is pending, so scheduling the same key again has to
    // replace the job, not add a second one.
    private fun job() = scheduler.allPendingJobs.single()

    @Test
    fun configsAreStoredReadAndDeleted() {
        // Fields left out get defaults: battery has no cycle_type but reads back as "once", and
        // its nested data object can be read through getIntData.
        configs.insertOrUpdate(JSONObject("""{"key":"battery","status":"on","data":{"level":5}}"""))
        configs.insertOrUpdate(JSONArray("""[{"key":"wifi"},{"key":"apps","cycle_type":"interval"}]"""))
        val battery = configs.fetchByConfigKey("battery")
        assertEquals(5, battery.getIntData("level", 0))
        assertEquals("once", battery.cycleType)
        // Writing the same key again replaces the row, so there are still three configs.
        configs.insertOrUpdate(config("interval", status = "off"))
        assertEquals("off", configs.fetchByConfigKey("battery").status)
        assertEquals(3, configs.fetch().size)
        configs.deleteByKey("wifi")
        assertNull(configs.fetchByConfigKey("wifi"))
        configs.delete()
        assertEquals(0, configs.fetch().size)
    }

    @Test
    fun collectedDataIsStoredFoundAndDeleted() {
        collected.insert(CollectedDataModel("b1", "battery", "50"))
        // w1's cdd of 1000000000 lies before the 1500000000 cutoff used below. w2 has no cdd and
        // is stamped with the insert time, as the check on w2 shows.
        collected.insert(JSONArray("""[{"pk":"w1","t":"wifi","cd":"old","cdd":"1000000000"},{"pk":"w2","t":"wifi","cd":"new"}]"""))
        assertEquals("50", collected.fetchByPrimaryKey("b1").single().collectedData)
        // After insertOrUpdate, only one battery row, holding b2's 40, remains; the size check
        // after the wifi rows are deleted confirms this.
        collected.insertOrUpdate(CollectedDataModel("b2", "battery", "40", null))
        assertEquals(listOf("40"), collected.fetchByType("battery").map { it.collectedData })
        assertEquals("new", collected.fetchTheNewestByType("wifi").single().collectedData)
        assertEquals(listOf("new"), collected.fetchByTypeFromSpecificTime("wifi", 1500000000).map { it.collectedData })
        assertTrue(System.currentTimeMillis() - collected.fetchByPrimaryKey("w2").single().collectedDataDate.time < minute)
        // Only w1 is older than the cutoff, so exactly one row is deleted.
        assertEquals(1, collected.deleteByTypeBeforeSpecificTime("wifi", 1500000000))
        collected.deleteByType("wifi")
        assertEquals(1, collected.fetch().size)
        collected.delete()
        assertEquals(0, collected.fetch().size)
    }

    @Test
    fun managerSchedulesChecksAndCancelsAJob() {
        val manager = ServiceOperationsManager.getInstance(app)
        val model = config("interval")
        configs.insertOrUpdate(model)
        // The config is stored but not yet scheduled, so an "on" config without a job makes this
        // false.
        assertFalse(manager.isMomentsScheduled())
        manager.scheduleOperation(model, true)
        assertEquals("battery".hashCode(), job().id)
        // A sample of 30 with sample_type minute becomes 1800000 ms.
        assertEquals(30 * minute, job().intervalMillis)
        assertEquals("battery", ConfigDataUtils.createConfigDataModelFromPersistableBundle(job().extras).key)
        assertTrue(manager.isMomentsScheduled())
        manager.cancelOperation(model)
        assertFalse(manager.isMomentsScheduled())
        manager.scheduleOperation(model, true)
        manager.cancelAllOperations(listOf(model))
        assertEquals(0, scheduler.allPendingJobs.size)
    }

    @Test
    fun alarmLogicSchedulesChecksAndCancelsAnAlarm() {
        val logic = AlarmServiceLogic(app)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        logic.scheduleOperation(config("interval"), true, null)
        assertEquals(30 * minute, alarms.scheduledAlarms.single().interval)
        assertTrue(logic.isMomentsServicesScheduled("battery".hashCode()))
        logic.cancelOperation(config("interval"))
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun jobRunsTheMomentAndStoresItsRow() {
        configs.insertOrUpdate(config("once"))
        val extras = ConfigDataUtils.createPersistableBundleFromConfigDataModel(config("once"))
        extras.putPersistableBundle("more_data", PersistableBundle().apply { putInt("level", 5) })
        val service = Robolectric.setupService(OperationJobService::class.java)
        service.onRunJob(jobParameters(extras))
        val row = collected.fetch().single()
        assertEquals(listOf("battery", "battery", """{"level":5}"""), listOf(row.primaryKey, row.type, row.collectedData))
        // The shadow reports the job as finished only after jobFinished, which
        // onJobRequiredFinished calls.
        assertTrue(shadowOf(service).isJobFinished)
    }

    @Test
    fun jobMarkedScheduleIsScheduledAgainInsteadOfRun() {
        configs.insertOrUpdate(config("time", "00:00"))
        val extras = ConfigDataUtils.createPersistableBundleFromConfigDataModel(config("time", "00:00"))
        // A SCHEDULE extra of "true" makes onRunJob schedule the config again instead of
        // collecting, so a periodic job appears and no row is written.
        extras.putString(OperationJobService.SCHEDULE, "true")
        val service = Robolectric.setupService(OperationJobService::class.java)
        service.onRunJob(jobParameters(extras))
        assertTrue(job().isPeriodic)
        assertEquals(0, collected.fetch().size)
    }

    @Test
    fun limitAdTrackingAndUnknownKeysRunNothing() {
        val service = Robolectric.setupService(OperationJobService::class.java)
        val extras = ConfigDataUtils.createPersistableBundleFromConfigDataModel(config("once"))
        // No battery config is stored yet, so the job only finishes.
        service.onRunJob(jobParameters(extras))
        assertTrue(shadowOf(service).isJobFinished)
        configs.insertOrUpdate(config("once"))
        // With limit_ad_tracking set to 1, even the stored config collects nothing, and the flag
        // is saved as "lat" in the library's preferences.
        Settings.Secure.putInt(app.contentResolver, "limit_ad_tracking", 1)
        service.onRunJob(jobParameters(extras))
        assertTrue(app.getSharedPreferences(LibrarySettings.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("lat", false))
        assertEquals(0, collected.fetch().size)
    }

    @Test
    fun alarmIntentRunsTheMoment() {
        configs.insertOrUpdate(config("once"))
        // The intent carries only the key, under config_data_obj, and the config is stored
        // beforehand. The more_data Bundle ends up as the row's JSON data.
        val intent = Intent(app, OperationService::class.java).putExtra("config_data_obj", "battery")
                .putExtra("more_data", Bundle().apply { putString("level", "low") })
        Robolectric.setupService(OperationService::class.java).onHandleIntent(intent)
        assertEquals("""{"level":"low"}""", collected.fetchByType("battery").single().collectedData)
    }

    @Test
    fun schedulingRules() {
        val logic = JobServiceLogic(app)
        // an interval under 15 minutes is raised to 15
        logic.scheduleOperation(config("interval", "1"), true, null)
        // 1 minute is 60000 ms, below the floor, so the pending job reports 900000 ms.
        assertEquals(15 * minute, job().intervalMillis)
        // already scheduled: left as it is unless the config is new
        logic.scheduleOperation(config("interval", "2", "hour"), false, null)
        // With schedulingOnNewConfig false, scheduleOperation returns early because a job already
        // exists under this key's hash, so the 15-minute job stays.
        assertEquals(15 * minute, job().intervalMillis)
        logic.scheduleOperation(config("interval", "2", "hour"), true, null)
        assertEquals(120 * minute, job().intervalMillis)
        // a status other than "on" cancels
        logic.scheduleOperation(config("interval", status = "off"), true, null)
        assertEquals(0, scheduler.allPendingJobs.size)
        // "time": every day from today at HH:mm
        logic.scheduleOperation(config("time", "00:00"), true, null)
        assertEquals(24 * 60 * minute, job().intervalMillis)
        // "once": a one-shot job now
        logic.scheduleOperation(config("once"), true, null)
        assertFalse(job().isPeriodic)
        assertEquals(0, job().minLatencyMillis)
        // a future start: a delayed job marked "schedule"
        logic.scheduleTimeOperation(config("time"), System.currentTimeMillis() + 120 * minute, 24 * 60 * minute)
        // The latency is the start time minus the moment of scheduling, a little under 120 minutes
        // by the time it is read, hence the range.
        assertTrue(job().minLatencyMillis in 119 * minute..120 * minute)
        // A job with a future start carries SCHEDULE, so when it runs it sets up the periodic job,
        // as jobMarkedScheduleIsScheduledAgainInsteadOfRun checks.
        assertEquals("true", job().extras.getString(OperationJobService.SCHEDULE))
    }
}
