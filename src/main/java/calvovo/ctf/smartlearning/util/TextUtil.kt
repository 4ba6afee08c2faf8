/*
 * Builds an enrollment notice from the server's reply. Each returned user is matched by id to a
 * trainee and sorted by status into enrolled or missing-prerequisite lists. Each list is then
 * printed under its own heading, one person per line.
 */
package calvovo.ctf.smartlearning.util

import android.content.Context
import calvovo.ctf.smartlearning.R
import calvovo.ctf.smartlearning.data.User

class TextUtil {
    companion object {
        @JvmStatic
        fun enrollmentNoticeText(context: Context, trainees: List<User>, returnUser: List<User>): String {
            val needPrerequisites: MutableList<User> = ArrayList()
            val enrolled: MutableList<User> = ArrayList()
            for (user in returnUser) {
                // Users returned by the server that are not among the trainees are skipped
                val trainee = trainees.firstOrNull { it -> it.id == user.id }
                if (trainee != null) {
                    // Statuses other than successful and prerequisites match no branch, so that
                    // trainee appears in neither list.
                    when (user.status) {
                        "successful" -> {
                            // The local trainee object is stored rather than the returned user, so
                            // printed names come from the trainees list.
                            enrolled.add(trainee)
                        }
                        "prerequisites" -> {
                            needPrerequisites.add(trainee)
                        }
                    }
                }
            }
            var enrollmentText = ""
            // With nobody enrolled, the no-user message replaces the heading; the prerequisites
            // block below is still appended when non-empty.
            if (enrolled.size == 0) {
                enrollmentText += context.getString(R.string.Nouserenrolled)
            } else {
                enrollmentText += context.getString(R.string.AssignedAgents_)
                for (user in enrolled!!) {
                    // A null name falls back to the external id for that line.
                    if (user.name != null) {
                        enrollmentText +=("\n" + user.name)
                    }
                    else
                        enrollmentText +=("\n" + user.externalId)
                }
            }
            // Only added when at least one trainee lacks prerequisites, separated from the part
            // above by a blank line.
            if(needPrerequisites.size > 0){
                enrollmentText += "\n\n" + context.getString(R.string.Thefollowingtraineehavenotcompletedprerequisitecourse_)


                for (user in needPrerequisites!!) {
                    if (user.name != null) {
                        enrollmentText +=("\n" + user.name)
                    }
                    else
                        enrollmentText +=("\n" + user.externalId)
                }
            }

            return enrollmentText
        }
    }
}
