package PelneRo;

import java.util.List;
import java.util.Map;

/**
 * Interface defining the contract for clustering algorithms.
 * All concrete algorithm implementations should implement this interface.
 */
public interface IPelneRo {
    
    /**
     * Add a data point to the clustering model
     * @param id Unique identifier for the data point
     * @param attributes Map of attribute names to values representing the data point
     */
    void addDataPoint(String id, Map<String, Double> attributes);
    
    /**
     * Remove a data point from the model
     * @param id Unique identifier for the data point to remove
     */
    void removeDataPoint(String id);
    
    /**
     * Update an existing data point
     * @param id Unique identifier for the data point
     * @param newAttributes New attributes for the data point
     */
    void updateDataPoint(String id, Map<String, Double> newAttributes);
    
    /**
     * Process clustering with the specified number of clusters
     * @param numberOfClusters Number of clusters to create
     */
    void processCluster(int numberOfClusters);
    
    /**
     * Get cluster assignment for a specific data point
     * @param id Unique identifier for the data point
     * @return Cluster ID the data point belongs to
     */
    int getClusterAssignment(String id);
    
    /**
     * Get all data points in a specific cluster
     * @param clusterId Cluster ID to retrieve members from
     * @return List of data point IDs in the specified cluster
     */
    List<String> getClusterMembers(int clusterId);
    
    /**
     * Find most similar data points to a given set of attributes
     * @param attributes Map of attribute names to values to compare against
     * @param limit Maximum number of similar data points to return
     * @return List of data point IDs most similar to the provided attributes
     */
    List<String> findSimilarDataPoints(Map<String, Double> attributes, int limit);
    
    /**
     * Clear all data and reset the model
     */
    void clearData();
}
