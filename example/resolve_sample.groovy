// Does the host's part for one sample: builds the params map as from --input_dir, calls postprocess.
// Usage: resolve_sample.groovy <metadata file> <data dir> <reads_1> [reads_2]
import dk.dradavel.BaseMetadata
import nextflow.script.ScriptBinding.ParamsMap
import java.nio.file.Paths

class SampleMetadata extends BaseMetadata {
    String reads_1, reads_2

    def postprocess(ParamsMap params) {
        fields_by_prefix('reads_').each { key, file ->
            this[key] = assert_readable_file_exists(key, file, [params.input_dir, source_path.parent.toString()])
        }
    }
}

def sample = new SampleMetadata(source_path: Paths.get(args[0]).toAbsolutePath(), reads_1: args[2], reads_2: args.length > 3 ? args[3] : null)
try {
    sample.postprocess(new ParamsMap(input_dir: Paths.get(args[1]).toAbsolutePath().toString()))
    println sample.fields_by_prefix('reads_')
} catch (Exception e) {
    System.err.println e.message
    System.exit 1
}
