/*
 * Tests BaseMetadata's file-resolution helpers through a Sample subclass whose postprocess looks
 * up each reads_ field first in params.input_dir, then in the folder of source_path. Each test
 * builds directories under a JUnit temporary folder with dir. It then checks the returned paths,
 * the thrown message, or the map of set prefixed fields.
 */
package dk.dradavel

import nextflow.script.ScriptBinding.ParamsMap
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

import static org.junit.jupiter.api.Assertions.*

class BaseMetadataTest {
    static class Sample extends BaseMetadata {
        String reads_1, reads_2, name

        def postprocess(ParamsMap params) {
            fields_by_prefix('reads_').each { key, file ->
                this[key] = assert_readable_file_exists(key, file, [params.input_dir, source_path.parent.toString()])
            }
        }
    }

    @TempDir
    Path tmp

    // Writes each file with its own name as content and returns the directory path, so expected
    // values can be written as "$dir/file".
    String dir(String name, String... files) {
        def dir = tmp.resolve(name).toFile()
        dir.mkdirs()
        files.each { new File(dir, it).text = it }
        dir.path
    }

    @Test
    void resolvesFileInFirstReadableDirectoryElseThrows() {
        def a = dir('a', 'both.txt'), b = dir('b', 'both.txt', 'second.txt')
        def sample = new Sample()
        assertEquals("$b/second.txt".toString(), sample.assert_readable_file_exists('reads_1', 'second.txt', [a, b]))
        // both.txt exists in a and b; a's path wins, so list order decides.
        assertEquals("$a/both.txt".toString(), sample.assert_readable_file_exists('reads_1', 'both.txt', [a, b]))
        def error = assertThrows(Exception) { sample.assert_readable_file_exists('reads_2', 'none.txt', [a, b]) }
        assertEquals("File none.txt (from metadata field 'reads_2') does not exist in any of the given directories: $a, $b".toString(), error.message)
        error = assertThrows(Exception) { sample.assert_readable_file_exists('reads_2', 'both.txt', []) }
        // An empty directory list still throws, with nothing after the colon.
        assertTrue(error.message.endsWith('directories: '))
    }

    @Test
    void collectsSetFieldsByPrefix() {
        def sample = new Sample(reads_1: 'r1.fq', name: 'reads_x')
        // name's value starts with reads_, but only field names count; null reads_2 is omitted.
        assertEquals([reads_1: 'r1.fq'], sample.fields_by_prefix('reads_'))
    }

    @Test
    void postprocessResolvesAgainstParamsThenSourceFolder() {
        def input = dir('input', 'r1.fq'), sheet = dir('sheet', 'r2.fq')
        def sample = new Sample(source_path: Path.of(sheet, 'samples.csv'), reads_1: 'r1.fq', reads_2: 'r2.fq')
        sample.postprocess(new ParamsMap(input_dir: input))
        // r2.fq exists only in sheet, the folder of samples.csv.
        assertEquals([reads_1: "$input/r1.fq".toString(), reads_2: "$sheet/r2.fq".toString()], sample.fields_by_prefix('reads_'))
    }
}
