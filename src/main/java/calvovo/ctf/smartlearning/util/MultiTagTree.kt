/*
 * Timber debug tree that tags each log line with its source file and line number.
 */
package calvovo.ctf.smartlearning.util

import timber.log.Timber

class MultiTagTree : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String? {

        return "T-(${element.fileName}:${element.lineNumber})"
    }
}
