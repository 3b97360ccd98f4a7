/*
 * Tracks 1-based paging over a count of items. init derives totalPages by ceiling division and
 * clamps currentPage into 1..totalPages, and nextPage and prevPage move only within that range.
 */
package xyj.utils;

public class Page {

    /**
     * 当前页
     */
    protected int currentPage;

    /**
     * 总页数
     */
    protected int totalPages;

    /**
     * 总数
     */
    protected int totleCount;

    /**
     * 每页的容量
     */
    protected int pageSize;

    /**
     * Until init is called, totalPages is 0 and pageSize is 1.
     */
    public Page() {

        this.currentPage = 1;
        this.totalPages = 0;
        this.totleCount = 0;
        this.pageSize = 1;
    }

    public Page(int totleCount, int pageSize) {
        this.pageSize = pageSize;
        this.currentPage = 1;
        this.init(totleCount);
    }

    /**
     * 初始化
     * 
     * @param totleCount 总数
     */
    public void init(int totleCount) {
        this.totleCount = totleCount;
        // Ceiling division: 25 items at 10 per page gives 24/10+1 = 3. Zero items give -1/10+1 =
        // 1, so an empty list still has one page. pageSize must be non-zero, or the division
        // throws.
        this.totalPages = (this.totleCount - 1) / this.pageSize + 1;
        this.setCurrentPage(this.currentPage);
    }

    public void nextPage() {
        if (this.currentPage < this.totalPages) {
            this.currentPage++;
        }
    }

    public void prevPage() {
        if (this.currentPage > 1) {
            this.currentPage--;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isLastPage() {
        return this.currentPage >= this.totalPages;
    }

    public boolean isFristPage() {
        return this.currentPage <= 1;
    }

    public void setCurrentPage(int currentPage) {
        // min is applied before max, so when totalPages is 0 the page still ends up as 1.
        this.currentPage = Math.min(currentPage, totalPages);
        this.currentPage = Math.max(this.currentPage, 1);
    }

    public void setTotalPages(int totalPages) {
        // currentPage is not re-clamped here, so call setCurrentPage afterwards to keep it within
        // the new total.
        this.totalPages = totalPages;
    }

}
