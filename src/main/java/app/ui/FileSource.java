/*
 * DataSource that wraps a single File, held in a final field.
 */
package app.ui;

import java.io.File;

public final class FileSource implements DataSource {
    public final File file;
    public FileSource(File file) {
        this.file = file;
    }
}
