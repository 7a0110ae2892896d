package unnamed;

// The items of a weight and balance screen
final class WeightItemList {
    // The demo holds no more than two items
    WeightItem[] items = new WeightItem[2];
    int size = 0;

    WeightItemList(WeightBalanceScreen screen, byte kind) {
    }

    final int size() {
        return size;
    }

    /**
     * index must be below size. E.g. removing 0 of 2 moves item 1 to slot 0 and nulls slot 1.
     */
    final void removeAt(int index) {
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        items[--size] = null;
    }
}
