/*
 * Holds metadata loaded from a source path and leaves subclasses to implement postprocess against
 * the Nextflow params map. It offers two helpers for that work: one resolves a file-path field
 * against a list of candidate directories, and one collects the object's set property values whose
 * names share a prefix. The file check fails with an error naming the field and the directories
 * searched.
 */
package dk.dradavel

import nextflow.script.ScriptBinding.ParamsMap
import java.nio.file.Path
import java.nio.file.Paths

abstract class BaseMetadata {
    Path source_path

    abstract postprocess(ParamsMap params)

    /**
     * A method for checking whether a metadata field points to a readable file path
     *
     * @param field_key The metadata key containing the file path. Used for
     * better error messages.
     * @param file_path The file path that should point to a file.
     * @param dirs The directories that the file_path is relative to.
     * @return the 'dirs' (absolute) path that points to a readable file with the given 'file_path'
     * @throws Exception if no readable file is found with any of the given 'dirs' absolute paths
     */
    def assert_readable_file_exists(String field_key, String file_path, List<String> dirs) {
        def absolute_path = null
        def file = null

        // Directories are tried in list order and the first readable match wins; for example, dirs
        // ["/a", "/b"] with "x.txt" gives "/a/x.txt" if it is readable, otherwise "/b/x.txt". An
        // empty list goes straight to the exception.
        for (dir in dirs) {
            absolute_path = Paths.get(dir, file_path).toString()
            file = new File(absolute_path)
            if (file.exists() && file.canRead()) {
                return absolute_path
            }
        }

        throw new Exception(
                "File ${file_path} (from metadata field '${field_key}') does not exist " +
                        "in any of the given directories: ${dirs.join(', ')}"
        )
    }

    /**
     * A method for retrieving class fields and their values for a given field name prefix
     * @param prefix the prefix of the field names that should be included
     * @return Map with field names (full) as keys
     */
    def fields_by_prefix(String prefix) {
        def fields = [:]
        // Properties are read through the metaclass, so any property matching the prefix is
        // included, and its full name is kept as the key.
        this.class.metaClass.getProperties().each { prop ->
            if (!prop.name.startsWith(prefix)) {
                // A return inside the each closure only ends the current property's iteration, not
                // the method.
                return // Continue to next field
            }
            def value = this.class.metaClass.getProperty(this, prop.name)
            // Null values are skipped, so the map holds only properties that have a value.
            if (value == null) {
                return // Continue to next field
            }
            fields[prop.name] = value
        }
        return fields
    }
}
