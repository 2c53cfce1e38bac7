/*
 * Carries the answer to one ABX trial, together with the sample that X really was.
 */
package evnovel.gui;

public class TrialAnsweredEvent extends ABXEvent {
    
    /**
     * This shared instance is passed to the superclass and tags events of this kind.
     */
    public static final Type TYPE = new Type();
    
    private ABXSampleType xSample;
    private ABXSampleType answer;
    
    public TrialAnsweredEvent(ABXControlPanel source, 
                    ABXSampleType xSample, 
                    ABXSampleType answer)
    {
        super(source, TYPE);
        this.answer = answer;
        this.xSample = xSample;
    }    
    
    public ABXSampleType getAnswer() {
        return answer;
    }
    
    public ABXSampleType getXSample() {
        return xSample;
    }
    
    public boolean correct() {
        // Uses reference identity, so the answer is correct only when both fields hold the same
        // instance.
        return xSample == answer;
    }
}
