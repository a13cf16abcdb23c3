/*
 * Callbacks from the report prompt: abuse for yes, cancel for no.
 */
package com.ui.view.reportAbuse;

public interface ReportAbuseInterface {
    void abuse();
    void cancel();
}
