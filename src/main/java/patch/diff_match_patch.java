package patch;

import com.sksamuel.diffpatch.DiffMatchPatch;

/**
 * The name RNService uses for Google's diff-match-patch (served as com.sksamuel.diff:diff), so
 * that diff_match_patch.Patch resolves to its nested Patch.
 */
public class diff_match_patch extends DiffMatchPatch {
}
