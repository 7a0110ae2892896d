package unnamed;

public interface ValueListener {
    void onItemChange(ValueListener2 source);
}
