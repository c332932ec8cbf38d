/*
 * Background job that fetches the description for one virus name remotely. When the record is
 * non-empty it saves it to DescriptionDb and closes the database, so later lookups find it
 * locally.
 */
package com.cyroza.engine.scan.description;

import com.cyroza.engine.scan.VirusName;

import java.util.Map;

final class DescriptionFetchTask implements Runnable {
    final DescriptionLoader loader;
    final VirusName virusEntry;

    DescriptionFetchTask(DescriptionLoader loader, VirusName virusEntry) {
        this.loader = loader;
        this.virusEntry = virusEntry;
    }

    public final void run() {
        Map record = new DescriptionFetcher(loader, loader.sdkModule).fetchRemote(virusEntry.getVirusName());
        if (!record.isEmpty()) {
            DescriptionDb db = DescriptionDb.getInstance(loader.sdkModule.getContext());
            db.saveDescription(record, virusEntry);
            db.close();
        }
    }
}
