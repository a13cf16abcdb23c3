// Stand-in for Compose's ui-tooling-preview (not served here): the @Preview annotation, which only the IDE
// reads; the login composables' previews carry it.
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class Preview
