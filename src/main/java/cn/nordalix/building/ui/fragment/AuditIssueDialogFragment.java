package cn.nordalix.building.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.nordalix.building.R;
import cn.nordalix.building.biz.service.IssueService;
import cn.nordalix.building.domain.biz.SaveDescInfo;
import cn.nordalix.building.domain.biz.SaveIssueInfo;

/** The checker's audit of an issue: passed (60) or sent back to repair (30), with an opinion. */
public class AuditIssueDialogFragment extends DialogFragment {
    private final String issueUuid;
    private final OnAuditListener listener;

    public interface OnAuditListener {
        void onAuditFinished();
    }

    /** The checker may audit before the repairer reports the repair (status 30) or after it (50). */
    public AuditIssueDialogFragment(String issueUuid, boolean beforeRepairReported, OnAuditListener listener) {
        this.issueUuid = issueUuid;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText opinionEdit = new EditText(requireContext());
        opinionEdit.setHint(R.string.building_audit_opinion);
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.building_audit_issue).setView(opinionEdit)
                .setPositiveButton(R.string.building_audit_pass, (d, w) -> audit(60, opinionEdit.getText().toString()))
                .setNegativeButton(R.string.building_audit_reject, (d, w) -> audit(30, opinionEdit.getText().toString()))
                .create();
    }

    private void audit(int status, String opinion) {
        SaveIssueInfo issueInfo = new SaveIssueInfo();
        issueInfo.setUuid(issueUuid);
        issueInfo.setStatus(status);
        SaveDescInfo descInfo = new SaveDescInfo();
        descInfo.setDesc(opinion.trim());
        IssueService.getInstance().saveIssue(issueInfo, descInfo);
        listener.onAuditFinished();
    }
}
