/*
 * Offers the charging report as done-page content while ChargingReportContentUtils.isAvailable()
 * is true, and supplies a ChargingDonePageNavigator to launch it.
 */
package com.velvovex.security.apps.antivirus;

public class ChargingDonePageProvider implements ContentValidator {

    @Override
    public boolean isValid() {
        return ChargingReportContentUtils.isAvailable();
    }

    @Override
    public String getContentName() {
        return "ChargingReport";
    }

    @Override
    public DonePageContent createContent2() {
        return new ChargingDonePageNavigator();
    }

}
