/*
 * Holds the seven text values of one application record: applicant, number, id, load, purpose,
 * current step and current status. The constructor takes them in that order, and each getter
 * returns the matching public field. A value reassigned directly on a field is what its getter
 * then returns.
 */
package android.assignment.com.jhatpatconnection.Model;

public class DataDisplay {

    public String ApplicantName, ApplicationNo,ApplicationId,LoadKVA,SupplyPurpose,CurrentStep,CurrentStatus ;



    public DataDisplay(String applicantName, String applicationNo, String applicationId, String loadKVA, String supplyPurpose, String currentStep, String currentStatus) {
        ApplicantName = applicantName;
        ApplicationNo = applicationNo;
        ApplicationId = applicationId;
        LoadKVA = loadKVA;
        SupplyPurpose = supplyPurpose;
        CurrentStep = currentStep;
        CurrentStatus = currentStatus;
    }

    public String getApplicantName() {
        return ApplicantName;
    }

    public String getApplicationNo() {
        return ApplicationNo;
    }

    public String getApplicationId() {
        return ApplicationId;
    }

    public String getLoadKVA() {
        return LoadKVA;
    }

    public String getSupplyPurpose() {
        return SupplyPurpose;
    }

    public String getCurrentStep() {
        return CurrentStep;
    }

    public String getCurrentStatus() {
        return CurrentStatus;
    }
}
