/*
 * Keeps the state of a suspended CustomGroupSyncRepository.importCustomGroups call, including the
 * JSON array, the current object, and the loop index and count, so the import resumes at the saved
 * element.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonImportContinuation extends ContinuationImpl {
    public CustomGroupSyncRepository importer;
    public JSONObject jsonObject;
    public int index;
    public int count;
    public Object result;
    public int label;
    public final CustomGroupSyncRepository owner;
    public JSONArray jsonArray;

    public JsonImportContinuation(CustomGroupSyncRepository importer, ContinuationImpl continuation) {
        super(continuation);
        this.owner = importer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks a resume.
        this.label |= Integer.MIN_VALUE;
        return CustomGroupSyncRepository.importCustomGroups(owner, null, this);
    }
}
