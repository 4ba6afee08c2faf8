package calvovo.ctf.smartlearning.networking;

// The app's @GlideModule class. Glide's annotation processor (glide compiler
// 4.12.0) generates GlideApp, GlideRequests and GlideRequest in the package of this class when the
// app has one; the tree holds only networking/GlideRequest.java. GlideApp, GlideRequests and
// com.bumptech.glide.GeneratedAppGlideModuleImpl / GeneratedRequestManagerFactory are written by
// hand beside it, since the processor is not run.

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. The callers need only the generated API (GlideApp.with(...)), so it
 * keeps Glide's defaults.
 */
@GlideModule
public final class SmartLearningGlideModule extends AppGlideModule {
}
