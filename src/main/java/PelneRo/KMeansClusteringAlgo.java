/*
 * Groups string-keyed attribute maps into k clusters using k-means. processCluster picks k
 * distinct stored points as starting centroids, then alternates assigning every point to its
 * nearest centroid and moving each centroid to the mean of its points, until a pass changes
 * nothing or maxIterations is reached. The assignments map and the centroids list hold the result,
 * and the query methods read them, so processCluster must run before membership queries.
 * Attributes missing from a map count as 0.0 in both distance and mean calculations.
 */
package PelneRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Implementation of IPelneRo interface using K-Means clustering algorithm.
 */
public class KMeansClusteringAlgo implements IPelneRo {
    
    private Map<String, Map<String, Double>> dataPoints;
    /**
     * Maps a point id to an index into centroids. processCluster does not clear it when data
     * exist, so its first pass compares new indices against the previous run's.
     */
    private Map<String, Integer> assignments;
    /**
     * A centroid's list index is its cluster id.
     */
    private List<Map<String, Double>> centroids;
    /**
     * The fixed seed repeats the shuffle for the same key order. It is not reset between runs, so
     * a second processCluster call draws a different order.
     */
    private Random random;
    /**
     * A value of zero or less skips the loop entirely, leaving assignments from any earlier run in
     * place.
     */
    private int maxIterations;
    
    public KMeansClusteringAlgo(int maxIterations) {
        this.dataPoints = new HashMap<>();
        this.assignments = new HashMap<>();
        this.centroids = new ArrayList<>();
        this.random = new Random(42); // Seed for reproducibility
        this.maxIterations = maxIterations;
    }
    
    public KMeansClusteringAlgo() {
        this(100); // Default max iterations
    }
    
    @Override
    public void addDataPoint(String id, Map<String, Double> attributes) {
        dataPoints.put(id, new HashMap<>(attributes));
    }
    
    @Override
    public void removeDataPoint(String id) {
        dataPoints.remove(id);
        assignments.remove(id);
    }
    
    @Override
    public void updateDataPoint(String id, Map<String, Double> newAttributes) {
        if (dataPoints.containsKey(id)) {
            dataPoints.put(id, new HashMap<>(newAttributes));
            // Invalidate cluster assignment since data has changed
            assignments.remove(id);
        }
    }
    
    @Override
    public void processCluster(int numberOfClusters) {
        // With no data, k empty centroids are still created, so getClusterMembers accepts ids 0 to
        // k-1 and returns empty lists.
        if (dataPoints.isEmpty()) {
            // If no data points, create empty centroids
            centroids.clear();
            assignments.clear();
            for (int i = 0; i < numberOfClusters; i++) {
                centroids.add(new HashMap<>());
            }
            return;
        }
        
        // Guarantees that initializeCentroids can take k distinct ids from the shuffled list.
        if (dataPoints.size() < numberOfClusters) {
            throw new IllegalArgumentException("Number of clusters cannot exceed number of data points");
        }
        
        // Initialize centroids
        initializeCentroids(numberOfClusters);
        
        boolean changed = true;
        int iteration = 0;
        
        // Main K-Means loop
        while (changed && iteration < maxIterations) {
            // Assignment must precede the update so that centroids are averaged over the current
            // membership. The loop ends on the first pass where no point moves.
            changed = assignPointsToClusters();
            updateCentroids();
            iteration++;
        }
    }
    
    private void initializeCentroids(int numberOfClusters) {
        centroids.clear();
        List<String> ids = new ArrayList<>(dataPoints.keySet());
        // Shuffling and then taking the first k gives k distinct seed points. Each is copied, so
        // later centroid updates never alter stored data.
        Collections.shuffle(ids, random);
        
        // Choose k random points as initial centroids
        for (int i = 0; i < numberOfClusters; i++) {
            centroids.add(new HashMap<>(dataPoints.get(ids.get(i))));
        }
    }
    
    private boolean assignPointsToClusters() {
        boolean changed = false;
        
        for (Map.Entry<String, Map<String, Double>> entry : dataPoints.entrySet()) {
            String id = entry.getKey();
            Map<String, Double> point = entry.getValue();
            
            int nearestCentroid = findNearestCentroid(point);
            Integer currentAssignment = assignments.get(id);
            
            // A null entry marks a newly added or updated point, and placing it counts as a
            // change.
            if (currentAssignment == null || currentAssignment != nearestCentroid) {
                assignments.put(id, nearestCentroid);
                changed = true;
            }
        }
        
        return changed;
    }
    
    private int findNearestCentroid(Map<String, Double> point) {
        double minDistance = Double.MAX_VALUE;
        // The comparison is strict, so on a tie the lower index wins. A point falls to index 0 if
        // every distance is infinite or NaN.
        int nearestIndex = 0;
        
        for (int i = 0; i < centroids.size(); i++) {
            double distance = calculateEuclideanDistance(point, centroids.get(i));
            if (distance < minDistance) {
                minDistance = distance;
                nearestIndex = i;
            }
        }
        
        return nearestIndex;
    }
    
    private void updateCentroids() {
        // Group points by cluster
        Map<Integer, List<Map<String, Double>>> clusterPoints = new HashMap<>();
        
        // Every id here is still in dataPoints, because removeDataPoint deletes from both maps.
        for (Map.Entry<String, Integer> entry : assignments.entrySet()) {
            String id = entry.getKey();
            int cluster = entry.getValue();
            
            clusterPoints.computeIfAbsent(cluster, k -> new ArrayList<>())
                        .add(dataPoints.get(id));
        }
        
        // Calculate new centroids
        for (int i = 0; i < centroids.size(); i++) {
            List<Map<String, Double>> points = clusterPoints.get(i);
            
            // A cluster that lost all its points keeps its previous centroid rather than becoming
            // empty.
            if (points == null || points.isEmpty()) {
                // Skip empty clusters
                continue;
            }
            
            Map<String, Double> newCentroid = new HashMap<>();
            Set<String> attributes = new HashSet<>();
            
            // Collect all attribute names
            for (Map<String, Double> point : points) {
                attributes.addAll(point.keySet());
            }
            
            // Calculate mean for each attribute
            for (String attribute : attributes) {
                double sum = 0.0;
                for (Map<String, Double> point : points) {
                    // An absent attribute adds 0, so {x:2} and {x:4,y:6} average to {x:3,y:3}.
                    sum += point.getOrDefault(attribute, 0.0);
                }
                newCentroid.put(attribute, sum / points.size());
            }
            
            centroids.set(i, newCentroid);
        }
    }
    
    private double calculateEuclideanDistance(Map<String, Double> point1, Map<String, Double> point2) {
        double sumSquared = 0.0;
        
        // Get all attributes from both points
        Set<String> allAttributes = new HashSet<>(point1.keySet());
        // Taking the union of keys treats missing attributes as zero. For example, {x:3} against
        // {x:0,y:4} gives sqrt(9+16) = 5.
        allAttributes.addAll(point2.keySet());
        
        for (String attribute : allAttributes) {
            double value1 = point1.getOrDefault(attribute, 0.0);
            double value2 = point2.getOrDefault(attribute, 0.0);
            
            double diff = value1 - value2;
            sumSquared += diff * diff;
        }
        
        return Math.sqrt(sumSquared);
    }
    
    @Override
    public int getClusterAssignment(String id) {
        if (!assignments.containsKey(id)) {
            throw new IllegalArgumentException("No cluster assignment for ID: " + id);
        }
        
        return assignments.get(id);
    }
    
    @Override
    public List<String> getClusterMembers(int clusterId) {
        // Valid ids run from 0 to centroids.size() - 1. A valid cluster can still yield an empty
        // list.
        if (clusterId >= 0 && clusterId < centroids.size()) {
            if (assignments.isEmpty()) {
                return new ArrayList<>();
            }
            
            // The scan runs over every assignment, so the cost grows with the number of points. A
            // point whose assignment was removed by updateDataPoint is omitted until the next run.
            return assignments.entrySet().stream()
                    .filter(entry -> entry.getValue() == clusterId)
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
        }
        
        throw new IllegalArgumentException("Invalid cluster ID: " + clusterId);
    }
    
    @Override
    public List<String> findSimilarDataPoints(Map<String, Double> attributes, int limit) {
        // Centroids only gate this call. Distances are measured to the raw stored points, not to
        // cluster centres.
        if (centroids.isEmpty() && dataPoints.isEmpty()) {
            return new ArrayList<>();
        }
        
        // Clustering must have been processed first
        if (centroids.isEmpty()) {
            throw new IllegalStateException("Clustering must be processed before finding similar data points");
        }
        
        // Calculate distance to all data points
        Map<String, Double> distances = new HashMap<>();
        
        for (Map.Entry<String, Map<String, Double>> entry : dataPoints.entrySet()) {
            String id = entry.getKey();
            Map<String, Double> point = entry.getValue();
            
            double distance = calculateEuclideanDistance(attributes, point);
            distances.put(id, distance);
        }
        
        // Sort by distance and return the closest ones
        return distances.entrySet().stream()
                .sorted(Map.Entry.comparingByValue())
                .limit(limit)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }
    
    @Override
    public void clearData() {
        dataPoints.clear();
        assignments.clear();
        centroids.clear();
    }
    
    // Additional methods specific to KMeansClusteringAlgo
    
    public List<Map<String, Double>> getCentroids() {
        // The list is new, but it holds the same centroid map objects.
        return new ArrayList<>(centroids);
    }
    
    public Map<String, Double> getClusterCentroid(int clusterId) {
        if (clusterId >= 0 && clusterId < centroids.size()) {
            return new HashMap<>(centroids.get(clusterId));
        }
        
        throw new IllegalArgumentException("Invalid cluster ID: " + clusterId);
    }
    
    public void setRandomSeed(long seed) {
        // Takes effect at the next processCluster call, where initializeCentroids shuffles.
        this.random = new Random(seed);
    }
}
