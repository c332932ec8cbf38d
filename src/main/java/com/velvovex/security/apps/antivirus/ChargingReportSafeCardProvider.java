package com.velvovex.security.apps.antivirus;

public class ChargingReportSafeCardProvider implements SafeCardProvider {

    @Override
    public String getContentName() {
        return "ChargingReport";
    }

    @Override
    public boolean isValid() {
        // The card is valid only when the feature switch is on and the user has already turned the
        // charging report on.
        return ChargingReportConfig.isSwitchOn() && AppSettings.isChargingReportOpened(AppContext.getAppContext());
    }

    @Override
    public SafeItem createItem() {
        return new ChargingReportCardFactory();
    }

}
