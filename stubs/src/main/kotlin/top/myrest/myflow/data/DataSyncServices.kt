// Stand-in for the maker's cloud sync, a sign-in service that is not part of this build.
package top.myrest.myflow.data

import org.slf4j.LoggerFactory

object DataSyncServices {
    fun init() {
        LoggerFactory.getLogger(DataSyncServices::class.java).info("data sync is off: the cloud sync service is not part of this build")
    }
}
